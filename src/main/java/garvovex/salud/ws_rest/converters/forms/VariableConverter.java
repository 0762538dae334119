/*
 * Converts tracing register records, together with their per-value details, between the REST types
 * and the app's VariableRegistro model, in both directions. Inbound, toRegisters calls toRegister
 * for each record, which calls toValuesInfo and toValueInfo. Outbound, toTracingRegistersREST
 * calls toTracingRegisterREST, which calls toTracingRegisterValuesREST. The model uses 0 for a
 * missing id: null REST ids become 0 on the way in, and toLongNulleable turns 0 back into null on
 * the way out. Records that fail to convert are left out of the resulting lists.
 */
package garvovex.salud.ws_rest.converters.forms;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.clases.VariableRegistro;
import garvovex.salud.clases.VariableRegistroValor;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterValueREST;

public class VariableConverter {

    /**
     * A null list gives an empty list. Records that toRegister could not convert are dropped.
     */
    public static List<VariableRegistro> toRegisters(List<TracingRegisterREST> registersREST)
    {
        List<VariableRegistro> registers = new ArrayList<>();
        if (registersREST == null)
            return registers;
        for (TracingRegisterREST registerREST : registersREST)
        {
            VariableRegistro register = toRegister(registerREST);
            if (register != null)
                registers.add(register);
        }
        return registers;
    }

    /**
     * Null boxed ids default to 0, and a null register-by-patient flag defaults to false. Any
     * exception is logged and gives null.
     */
    private static VariableRegistro toRegister(TracingRegisterREST registerREST)
    {
        if (registerREST == null)
            return null;
        try
        {
            VariableRegistro register = new VariableRegistro();
            register.setDateEvent(registerREST.getDateEvent());
            register.setHourId(registerREST.getHourId() == null ? 0 : registerREST.getHourId().longValue());
            register.setRegisterByPatient(registerREST.getRegisterByPatient() == null ? false : registerREST.getRegisterByPatient().booleanValue());
            register.setRegisterId(registerREST.getRegisterId() == null ? 0 : registerREST.getRegisterId().longValue());
            register.setRegisterValId(registerREST.getRegisterValId() != null ? registerREST.getRegisterValId().longValue() : 0);
            register.setValidationDate(registerREST.getValidationDate());
            // The REST value field fills the model's values.
            register.setValues(registerREST.getValue());
            register.setValuesInfo(toValuesInfo(registerREST.getValuesInfo()));
            register.setVariableDataTypeName(registerREST.getVariableDataTypeName());
            register.setVariableDataTypeId(registerREST.getVariableDataTypeId());
            register.setVariableId(registerREST.getVariableId());
            register.setDataOriginId(registerREST.getDataOriginId());
            register.setOrder(registerREST.getOrder());
            register.setRegisterUserId(registerREST.getRegisterUserId());
            register.setVariableDisplayText(registerREST.getVariableDisplayText());
            return register;
        }
        catch (Exception e)
        {
            Log.e("VariableConverter", "Error convirtiendo a VariableRegistro", e);
            return null;
        }

    }

    private static List<VariableRegistroValor> toValuesInfo(List<TracingRegisterValueREST> valuesREST)
    {
        List<VariableRegistroValor> values = new ArrayList<>();
        if (valuesREST != null)
        for (TracingRegisterValueREST val : valuesREST)
        {
            VariableRegistroValor valor = toValueInfo(val);
            if (valor != null)
                values.add(valor);
        }
        return values;
    }

    /**
     * A null value object throws at its first getter call; the exception is caught and null is
     * returned, so toValuesInfo skips it.
     */
    private static VariableRegistroValor toValueInfo(TracingRegisterValueREST valorREST)
    {
        try {
            VariableRegistroValor valor = new VariableRegistroValor();
            valor.setTracingRegisterValueId(valorREST.getTracingRegisterValueId());
            valor.setOptionName(valorREST.getOptionName());
            valor.setValue(valorREST.getValue());
            return valor;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static List<TracingRegisterREST> toTracingRegistersREST(List<VariableRegistro> registers)
    {
        List<TracingRegisterREST> registersREST = new ArrayList<>();
        if (registers != null)
            for (VariableRegistro register : registers)
            {
                TracingRegisterREST registerREST = toTracingRegisterREST(register);
                if (registerREST != null)
                    registersREST.add(registerREST);
            }
        return registersREST;

    }

    /**
     * Turns the model's 0 back into null, so a missing id stays missing after a round trip. For
     * example, 0 gives null and 42 gives 42.
     */
    private static Long toLongNulleable(long hourId) {
        if (hourId == 0)
            return null;
        return hourId;
    }

    /**
     * The outbound record carries the date, ids, flags, value details and type data. The
     * register-value id, the plain values, the register user id and the display text are not
     * copied.
     */
    private static TracingRegisterREST toTracingRegisterREST(VariableRegistro register) {
        if (register == null)
            return null;
        TracingRegisterREST reg = new TracingRegisterREST();
        reg.setDateEvent(register.getDateEvent());
        reg.setHourId(toLongNulleable(register.getHourId()));
        reg.setRegisterByPatient(register.isRegisterByPatient());
        reg.setRegisterId(toLongNulleable(register.getRegisterId()));
        reg.setValidationDate(register.getValidationDate());
        reg.setValuesInfo(toTracingRegisterValuesREST(register.getValuesInfo()));
        reg.setVariableDataTypeId(register.getVariableDataTypeId());
        reg.setVariableDataTypeName(register.getVariableDataTypeName());
        reg.setVariableId(register.getVariableId());
        reg.setOrder(register.getOrder());
        reg.setDataOriginId(register.getDataOriginId());
        return reg;
    }

    /**
     * A null list gives an empty list, and null entries are dropped.
     */
    private static List<TracingRegisterValueREST> toTracingRegisterValuesREST(List<VariableRegistroValor> valuesInfo) {
        List<TracingRegisterValueREST> valores = new ArrayList<>();
        if (valuesInfo != null)
            for (VariableRegistroValor v : valuesInfo)
            {
                TracingRegisterValueREST valorREST = toTracingRegisterValueREST(v);
                if (valorREST != null)
                    valores.add(valorREST);
            }
        return valores;
    }

    /**
     * Null in gives null out; otherwise the id, value and option name are copied.
     */
    public static TracingRegisterValueREST toTracingRegisterValueREST(VariableRegistroValor valor) {
        if (valor == null)
            return null;
        TracingRegisterValueREST v = new TracingRegisterValueREST();
        v.setTracingRegisterValueId(valor.getTracingRegisterValueId());
        v.setValue(valor.getValue());
        v.setOptionName(valor.getOptionName());
        return v;
    }
}
