/*
 * Serializable result object for REST calls: a success flag plus an error code and message. The
 * class also holds the string codes that callers can put into errorCode. Nothing in the class ties
 * errorCode to these constants, so any string is accepted.
 */
package garvovex.salud.ws_rest.clases.errors;

import java.io.Serializable;

public class ReturnREST implements Serializable {
	
	private static final long serialVersionUID = -7053327598117565430L;
	/**
	 * Each code's value is its own name, except ERR_BUHLMANN_INSERT, whose value is
	 * "ERR_BUHLMANN". Clients that match on the string must use that value.
	 */
	public static final String ERR_VALIDATE_SEMAPHORE = "ERR_VALIDATE_SEMAPHORE";
	public static final String ERR_STOP_TREATMENT = "ERR_STOP_TREATMENT";
	public static final String ERR_TASK_CREATE = "ERR_TASK_CREATE";
	public static final String ERR_DELETE_EVENT = "ERR_DELETE_EVENT";	
	public static final String ERR_PRIVATE_EVENT_INSERT = "ERR_PRIVATE_EVENT_INSERT";
	public static final String ERR_PRIVATE_EVENT_VALIDATE = "ERR_PRIVATE_EVENT_VALIDATE";
	public static final String ERR_VALIDATE_MULTIPLE_EVENT = "ERR_VALIDATE_MULTIPLE_EVENT";
	
	public static final String ERR_CHANGE_PASSWORD="ERR_CHANGE_PASSWORD";
	public static final String ERR_CAMPAIGN_DELETE="ERR_CAMPAIGN_DELETE";	
	public static final String ERR_CAMPAIGN_INSERT="ERR_CAMPAIGN_INSERT";
	public static final String ERR_CAMPAIGN_UPDATE="ERR_CAMPAIGN_UPDATE";
	public static final String ERR_TREATMENT_DELETE_REQUEST = "ERR_TREATMENT_DELETE_REQUEST";
	public static final String ERR_TREATMENT_ADD_DRUG_REGISTER = "ERR_TREATMENT_ADD_DRUG_REGISTER";
	public static final String ERR_TRACING_PATTERNS_ADD = "ERR_TRACING_PATTERNS_ADD";
	public static final String ERR_TREATMENT_CHANGE_STATUS = "ERR_TREATMENT_CHANGE_STATUS";
	public static final String ERR_BUHLMANN_INSERT = "ERR_BUHLMANN";
	public static final String ERR_PASSWORD_NOT_EXISTS = "ERR_PASSWORD_NOT_EXISTS";
	public static final String ERR_PATTERN_INTERRUPT = "ERR_PATTERN_INTERRUPT";
	public static final String ERR_ADD_TREATMENT="ERR_ADD_TREATMENT";
	public static final String ERR_BUHLMANN_NO_RESPONSE="ERR_BUHLMANN_NO_RESPONSE";
	/**
	 * The name and value keep the spelling "NO_EXITS" exactly, so a match on the string must use
	 * it as written.
	 */
	public static final String ERR_USER_NO_EXITS="ERR_USER_NO_EXITS";
	public static final String ERR_CLOSE_SESSION="ERR_CLOSE_SESSION";
	public static final String ERR_TOKEN_VALIDATION="ERR_TOKEN_VALIDATION";
	/**
	 * This is the only code here without the ERR_ prefix. Code that treats every ERR_ prefix as a
	 * failure will not catch it.
	 */
	public static final String NO_NEW_DATA_REGISTERS = "NO_NEW_DATA_REGISTERS";
	public static final String ERR_TRACING_MIGRATION = "ERR_TRACING_MIGRATION";
	public static final String ERR_TRACING_REGISTER_ADD = "ERR_TRACING_REGISTER_ADD";
	public static final String ERR_SYMPTOMS_UPSERT ="ERR_SYMPTOMS_UPSERT";
	public static final String ERR_UPSERT_CONSULTATION = "ERR_UPSERT_CONSULTATION";
	public static final String ERR_MASSIVE_MESSAGE_INSERT = "ERR_MASSIVE_MESSAGE_INSERT";	
	public static final String ERR_MESSAGE_SEND_EMAIL = "ERR_MESSAGE_SEND_EMAIL";
	public static final String ERR_MESSAGE_INSERT = "ERR_MESSAGE_INSERT";
	public static final String ERR_MESSAGE_UPDATE = "ERR_MESSAGE_UPDATE";
	public static final String ERR_COMPOUND_INSERT="ERR_COMPOUND_INSERT";
	public static final String ERR_PATIENT_INSERT = "ERR_PATIENT_INSERT";
	public static final String ERR_PATIENT_UPDATE = "ERR_PATIENT_UPDATE";
	public static final String ERR_DOSAGE_INSERT="ERR_DOSAGE_INSERT";
	public static final String ERR_DRUG_PATTERN_INSERT="ERR_DRUG_PATTERN_INSERT";
	public static final String ERR_CLINICAL_DATA_SAVE = "ERR_CLINICAL_DATA_SAVE";
	public static final String ERR_CLINICAL_DATA_DELETE = "ERR_CLINICAL_DATA_DELETE";
	public static final String ERR_UPDATE_AEMPS = "ERR_UPDATE_AEMPS";
	public static final String ERR_INTEGRATION_TAO_PRESCRIPTION = "ERR_INTEGRATION_TAO_PRESCRIPTION";
	public static final String ERR_INTEGRATION_TAO_SUSCRIPTION = "ERR_INTEGRATION_TAO_SUSCRIPTION";
	
	/**
	 * A primitive boolean, so an object built with the no-arg constructor reports false until
	 * setResult is called.
	 */
	private boolean result;
	private String errorCode;
	private String errorMessage;
	
	/**
	 * Leaves result false and both strings null; the fields are filled later through the setters.
	 */
	public ReturnREST(){}

	/**
	 * Stores the three values as given. A success result can pass null for both the code and the
	 * message.
	 */
	public ReturnREST(boolean result, String errorCode, String errorMessage){
		this.result = result;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	/**
	 * Uses the "is" form for a boolean getter, so under JavaBean naming the property is called
	 * "result".
	 */
	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
