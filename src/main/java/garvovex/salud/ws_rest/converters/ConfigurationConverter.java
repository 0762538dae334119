/*
 * Copies configuration entries between the REST shapes and the app's Configuration objects, field
 * by field: id, name, variable and value. Single-item methods return null for null input. The list
 * methods build a Configurations container from a REST list; one of them reverses the order and
 * the other drops null results. The ConfigurationVariableREST path converts its id with
 * UtilsTypeCast.toInt, while the ConfigurationREST path copies the id unchanged.
 */
package garvovex.salud.ws_rest.converters;

import java.util.List;

import garvovex.salud.clases.Configuration;
import garvovex.salud.clases.Configurations;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.ConfigurationREST;
import garvovex.salud.ws_rest.clases.projects.ConfigurationVariableREST;

public class ConfigurationConverter {

	public static ConfigurationREST toConfigurationREST(
			Configuration configuration) {
		// Null in gives null out; otherwise all four fields are copied onto a fresh object.
		if (configuration != null) {
			ConfigurationREST configurationREST = new ConfigurationREST();
			configurationREST.setIdConfigurationVariable(configuration
					.getIdConfigurationVariable());
			configurationREST.setName(configuration.getName());
			configurationREST.setVariable(configuration.getVariable());
			configurationREST.setValue(configuration.getValue());
			return configurationREST;
		} else {
			return null;
		}
	}

	public static Configuration toConfiguration(
			ConfigurationREST configurationREST) {
		if (configurationREST != null) {
			Configuration configuration = new Configuration();
			configuration.setIdConfigurationVariable(configurationREST
					.getIdConfigurationVariable());
			configuration.setName(configurationREST.getName());
			configuration.setVariable(configurationREST.getVariable());
			configuration.setValue(configurationREST.getValue());
			return configuration;
		} else {
			return null;
		}
	}

	public static Configurations toConfigurations(
			List<ConfigurationREST> listConfigurationREST) {
		if (listConfigurationREST != null) {
			Configurations configurations = new Configurations();
			// Walks from the last index down and appends, so the output order is reversed: REST
			// items [a, b, c] become configurations [c, b, a].
			for (int i = listConfigurationREST.size(); i > 0; i--) {
				ConfigurationREST configurationREST = listConfigurationREST
						.get(i - 1);
				Configuration configuration = toConfiguration(configurationREST);
				configurations.add(configuration);
			}
			return configurations;
		} else {
			return null;
		}
	}

	public static Configurations toConfigurationsByConfigurationVariableREST(
			List<ConfigurationVariableREST> listConfigurationVariableREST) {
		// Unlike toConfigurations, a null input list gives an empty container rather than null,
		// and null conversions are left out.
		Configurations listConfiguration = new Configurations();
		if (listConfigurationVariableREST != null) {
			for (ConfigurationVariableREST configurationVariableREST : listConfigurationVariableREST) {
				Configuration configuration = ConfigurationConverter
						.toConfigurationByConfigurationVariableREST(configurationVariableREST);
				if (configuration != null) {
					listConfiguration.add(configuration);
				}
			}
		}
		return listConfiguration;
	}

	private static Configuration toConfigurationByConfigurationVariableREST(
			ConfigurationVariableREST configurationVariableREST) {
		if (configurationVariableREST != null) {
			Configuration configuration = new Configuration();
			// The id is converted with UtilsTypeCast.toInt before being stored, instead of being
			// copied as is.
			configuration
					.setIdConfigurationVariable(UtilsTypeCast
							.toInt(configurationVariableREST
									.getIdConfigurationVariable()));
			configuration.setName(configurationVariableREST.getName());
			configuration.setVariable(configurationVariableREST.getVariable());
			configuration.setValue(configurationVariableREST.getValue());
			return configuration;
		} else {
			return null;
		}
	}
}
