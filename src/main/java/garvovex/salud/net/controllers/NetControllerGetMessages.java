/*
 * Downloads the session user's messages, saves them as the mensajes object and stores the unread
 * count in preferences.
 */
package garvovex.salud.net.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import garvovex.salud.clases.Messages;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.messaging.RequestMessagesGet;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.converters.MessageConverter;

public class NetControllerGetMessages extends NetControllerSimpleAbstract {

	public NetControllerGetMessages(Context c) {
        super(RequestMessagesGet.class, c);
	}

	@Override
	protected void makeRequest() {
		// The user id is read from UtilsSesion when the request is sent.
		NetServiceCalls.Messaging.getMessages(mContext, UtilsSesion.user_id);
	}

	@Override
	protected boolean manageResult(boolean success, Object extras) {

        // A failed or empty response leaves the stored messages untouched; a failed one returns false.
        if (success && extras != null) {

            ArrayList mensajes = (ArrayList) extras;

            Messages mensajesConvertidos = null;
            try {
                // A conversion error returns false even when the request itself succeeded, and
                // nothing is saved.
                mensajesConvertidos = MessageConverter.toMensajes(mensajes);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (mensajesConvertidos == null) {
                // A null conversion is saved as an empty Messages, so the stored unread count
                // becomes whatever an empty Messages reports.
                mensajesConvertidos = new Messages();
            }
            mensajesConvertidos.saveObject("mensajes");

            SharedPreferences prefs = mContext.getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("mensajesNoLeidos", mensajesConvertidos.getMensajesNoLeidos());
            editor.commit();
        }

		return success;
	}
}
