/*
 * Returns messages ordered from newest to oldest by send date in a new list, leaving the caller's
 * list untouched. A null input gives an empty list, and null entries are placed after all real
 * messages.
 */
package garvovex.salud.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garvovex.salud.clases.Message;

public class UtilsSort {

    public static ArrayList<Message> sortMessages(List<Message> mensajes) {
        if(mensajes == null) {
            mensajes = new ArrayList<>();
        }
        // Sorting a copy keeps the caller's list in its original order.
        ArrayList<Message> newArray = new ArrayList<>(mensajes);
        Collections.sort(newArray, new MessagesComparator());

        return newArray;
    }

    /***************************************************************************************************************************/

    private static class MessagesComparator implements Comparator<Message> {
        @Override
        public int compare(Message mensaje1, Message mensaje2) {

            if (mensaje1 == null && mensaje2 == null) {
                return 0;
            }
            // A null entry compares as greater, so it moves to the end of the list.
            if (mensaje1 == null) {
                return 1;
            }
            if (mensaje2 == null) {
                return -1;
            }

            // Del más reciente al más antiguo.
            int compare = mensaje2.getDateSend().compareTo(mensaje1.getDateSend());

            return compare;
        }
    }

}
