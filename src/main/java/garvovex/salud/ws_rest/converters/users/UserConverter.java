/*
 * Maps users in both directions between the domain User and UserREST, including the nested sex
 * value, and PatientConverter uses it for a patient's user. Both methods return null for null
 * input and build the nested sex object only when one is present.
 */
package garvovex.salud.ws_rest.converters.users;

import garvovex.salud.clases.Sex;
import garvovex.salud.clases.User;
import garvovex.salud.ws_rest.clases.users.GenderREST;
import garvovex.salud.ws_rest.clases.users.UserREST;

public class UserConverter {
	
	public static UserREST toUserREST(User user) {
		
		UserREST userREST = null;
		
		if(user != null) {
			
			userREST = new UserREST();
			userREST.setActive(user.isActive());
			userREST.setUserId(user.getId());
			userREST.setUserName(user.getUserName());
			userREST.setName(user.getName());
			userREST.setSurname1(user.getSurname1());
			userREST.setSurname2(user.getSurname2());
			userREST.setPhone(user.getPhone());
			userREST.setMobile(user.getMobile());
			// The password is copied outbound only; toUser below does not copy it back, so a User
			// built from REST leaves it unset.
			userREST.setPassword(user.getPassword());
			userREST.setEmail(user.getEmail());
			userREST.setToken(user.getToken());
			
			// Sex is mapped field by field into a new GenderREST. A null sex leaves the gender
			// unset rather than creating an empty one, and toUser treats it the same way in
			// reverse.
			if(user.getSex() != null) {
				
				GenderREST sexREST = new GenderREST();
				sexREST.setSexId(user.getSex().getId());
				sexREST.setName(user.getSex().getName());
				
				userREST.setSex(sexREST);
			}		
		}
		
		return userREST;
	}
	
	public static User toUser(UserREST userREST) {
		
		User user = null;
		
		if(userREST != null) {
			
			user = new User();
			user.setId(userREST.getUserId());
			user.setUserName(userREST.getUserName());
			user.setName(userREST.getName());
			user.setSurname1(userREST.getSurname1());
			user.setSurname2(userREST.getSurname2());
			user.setEmail(userREST.getEmail());
			user.setActive(userREST.isActive());
			user.setMobile(userREST.getMobile());
			user.setPhone(userREST.getPhone());
			user.setToken(userREST.getToken());
			
			if(userREST.getSex() != null) {
				
				Sex sex = new Sex();
				sex.setId(userREST.getSex().getSexId());
				sex.setName(userREST.getSex().getName());
				
				user.setSex(sex);
			}
		}
		
		return user;
	}
}
