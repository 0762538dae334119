/*
 * Maps devices between the REST form and the app's Device model. A DeviceREST carries catalogue
 * fields plus an optional PatientDeviceREST with the patient's own id, image, link and name, which
 * Device holds as its user fields; both directions copy these field by field, and toDevices
 * converts a whole list.
 */
package garvovex.salud.ws_rest.converters.devices;

import android.util.Log;

import java.util.ArrayList;

import garvovex.salud.clases.devices.Device;
import garvovex.salud.clases.devices.Devices;
import garvovex.salud.ws_rest.clases.v4treatments.devices.DeviceREST;
import garvovex.salud.ws_rest.clases.v4treatments.devices.PatientDeviceREST;

public class DeviceConverter {

	/**
	 * Returns null for null input or when any getter or setter throws, logging the error under the
	 * DeviceConverter tag. User fields stay unset when there is no patient device.
	 */
	public static Device toDevice(DeviceREST d) {
		
		if (d != null) {
			try {
				Device device = new Device();
				device.setDescription(d.getDescription());
				device.setDeviceId(d.getDeviceId());
				device.setImage(d.getImage());
				device.setLink(d.getLink());
				device.setName(d.getName());
				
				if (d.getPatientDevice() != null) {
					device.setUserDeviceId(d.getPatientDevice().getDeviceId());
					device.setUserImage(d.getPatientDevice().getImage());
					device.setUserLink(d.getPatientDevice().getLink());
					device.setUserName(d.getPatientDevice().getName());
				}
				
				return device;
			} catch (Exception e) {
				Log.e("DeviceConverter", "Error convirtiendo DeviceREST a Device", e);
				return null;
			}
		} else {
			return null;
		}
	}
	
	public static DeviceREST toDeviceREST(Device d) {
		if (d != null) {
			DeviceREST deviceREST = new DeviceREST();
			deviceREST.setDescription(d.getDescription());
			deviceREST.setDeviceId(d.getDeviceId());
			deviceREST.setImage(d.getImage());
			deviceREST.setLink(d.getLink());
			deviceREST.setName(d.getName());
			
			// A PatientDeviceREST is always attached, even when every user field is null; its
			// device id is set only when the user device id is non-null.
			PatientDeviceREST patientDeviceREST = new PatientDeviceREST();
			
			if (d.getUserDeviceId() != null) {
				patientDeviceREST.setDeviceId(d.getUserDeviceId());
			}
			
			patientDeviceREST.setImage(d.getUserImage());
			patientDeviceREST.setLink(d.getUserLink());
			patientDeviceREST.setName(d.getUserName());
			deviceREST.setPatientDevice(patientDeviceREST );
			
			return deviceREST;
		} else {
			return null;
		}
	}

	/**
	 * A null list gives an empty Devices, and entries that convert to null are skipped.
	 */
	public static Devices	toDevices(ArrayList<DeviceREST> devicesREST) {
		Devices devices = new Devices();
		
		if (devicesREST != null) {
			for (DeviceREST d : devicesREST) {
				Device device = toDevice(d);
				if (device != null) {
					devices.add(device);
				}
			}
		}
		
		return devices;
	}
}
