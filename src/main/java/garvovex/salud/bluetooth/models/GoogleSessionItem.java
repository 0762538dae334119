/*
 * Pairs a Google Fit session with its data sets and derives display text from them: a localized
 * activity name, the end time, the active time in minutes, and the values recorded exactly at the
 * session's end. The activity name comes from finding the session's activity string in a fixed
 * table. The position found there becomes the number in a string resource named
 * google_fit_activity_N. getTime and getDuration turn any exception into an empty string, while
 * getValues needs both the session and the list of data sets to be non-null.
 */
package garvovex.salud.bluetooth.models;

import android.content.Context;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.data.Value;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import garvovex.salud.R;

public class GoogleSessionItem {
    private Session session;
    private List<DataSet> dataSets;

    public GoogleSessionItem(Session session, List<DataSet> dataSets) {
        this.session = session;
        this.dataSets = dataSets;
    }

    public String getActivity(Context context) {
      String activityName = "";
      if(session != null) {
          // Every slot of the table is filled, so an activity string that is missing or null gives
          // -1. The lookup then asks for "google_fit_activity_-1". For example, "running" sits at
          // 8 and leads to "google_fit_activity_8".
          int index = Arrays.asList(activityNames).contains(session.getActivity()) ? Arrays.asList(activityNames)
                  .indexOf(session.getActivity()) : -1;
          // "unknown": read the raw activity type stored in the session
          if (index == 4) {
              try {
                  // Reads the session's private field named zzlg and, when it is non-null, uses
                  // its int as the index. A missing field, a failed access or a value that is not
                  // an Integer leaves the index at 4.
                  Field field = session.getClass().getDeclaredField("zzlg");
                  field.setAccessible(true);
                  Object o = field.get(session);
                  index = o != null ? (int) o : index;
              } catch (Exception e) {
              }
          }
          // getIdentifier returns 0 when no string resource has that name, which leaves
          // activityName empty. The number is formatted with %d in the default locale.
          int id = context.getResources().getIdentifier(String.format("google_fit_activity_%d", index), "string", context.getPackageName());
          activityName = id != 0 ? context.getString(id) : "";
      }
        // A null session, a missing resource or a resource whose text is empty all fall back to
        // the R.string.unknown text.
        return activityName.isEmpty() ? context.getString(R.string.unknown) : activityName;
    }

    public String getTime() {
        String time = "";
        try {
            Date d = new Date(session.getEndTime(TimeUnit.MILLISECONDS));
            // Formats only the time of day of the session's end, using the default locale and time
            // zone.
            time =DateFormat.getTimeInstance().format(d);
        } catch (Exception ignored) {}
        return time;
    }

    public String getDuration() {
        String duration = "";
        try {
            // Active time is reported in whole minutes as decimal text. If the session is null,
            // the exception is caught and an empty string is returned.
            duration = session.getActiveTime(TimeUnit.MINUTES) + "";
        }
        catch (Exception ignored) {}
        return duration;
    }

    public HashMap<String, Value> getValues() {
        HashMap<String, Value> dataHashMap = new HashMap<>();
        // Keeps only data points whose timestamp equals the session end time to the millisecond.
        // Each field is stored under the key "dataTypeName fieldName". A later data set or point
        // with the same key overwrites an earlier one, and an empty list of data sets gives an
        // empty map.
        for (DataSet iDataset : dataSets)
            for (DataPoint iDataPoint: iDataset.getDataPoints())
                for (com.google.android.gms.fitness.data.Field iField : iDataPoint.getDataType().getFields())
                    if (iDataPoint.getTimestamp(TimeUnit.MILLISECONDS) == session.getEndTime(TimeUnit.MILLISECONDS))
                        dataHashMap.put(iDataPoint.getDataType().getName()+" "+iField.getName(), iDataPoint.getValue(iField));
        return dataHashMap;
    }

    // Activity names indexed by Google Fit activity type
    private static final String[] activityNames = new String[124];

    static {
        // Indexes 0 to 123 are each assigned exactly once, so no entry is null and indexOf returns
        // the numeric type for any listed name.
        activityNames[0] = "in_vehicle";
        activityNames[1] = "biking";
        activityNames[2] = "on_foot";
        activityNames[3] = "still";
        activityNames[4] = "unknown";
        activityNames[5] = "tilting";
        activityNames[6] = "exiting_vehicle";
        activityNames[7] = "walking";
        activityNames[8] = "running";
        activityNames[9] = "aerobics";
        activityNames[10] = "badminton";
        activityNames[11] = "baseball";
        activityNames[12] = "basketball";
        activityNames[13] = "biathlon";
        activityNames[14] = "biking.hand";
        activityNames[15] = "biking.mountain";
        activityNames[16] = "biking.road";
        activityNames[17] = "biking.spinning";
        activityNames[18] = "biking.stationary";
        activityNames[19] = "biking.utility";
        activityNames[20] = "boxing";
        activityNames[21] = "calisthenics";
        activityNames[22] = "circuit_training";
        activityNames[23] = "cricket";
        activityNames[24] = "dancing";
        activityNames[25] = "elliptical";
        activityNames[26] = "fencing";
        activityNames[27] = "football.american";
        activityNames[28] = "football.australian";
        activityNames[29] = "football.soccer";
        activityNames[30] = "frisbee_disc";
        activityNames[31] = "gardening";
        activityNames[32] = "golf";
        activityNames[33] = "gymnastics";
        activityNames[34] = "handball";
        activityNames[35] = "hiking";
        activityNames[36] = "hockey";
        activityNames[37] = "horseback_riding";
        activityNames[38] = "housework";
        activityNames[39] = "jump_rope";
        activityNames[40] = "kayaking";
        activityNames[41] = "kettlebell_training";
        activityNames[42] = "kickboxing";
        activityNames[43] = "kitesurfing";
        activityNames[44] = "martial_arts";
        activityNames[45] = "meditation";
        activityNames[46] = "martial_arts.mixed";
        activityNames[47] = "p90x";
        activityNames[48] = "paragliding";
        activityNames[49] = "pilates";
        activityNames[50] = "polo";
        activityNames[51] = "racquetball";
        activityNames[52] = "rock_climbing";
        activityNames[53] = "rowing";
        activityNames[54] = "rowing.machine";
        activityNames[55] = "rugby";
        activityNames[56] = "running.jogging";
        activityNames[57] = "running.sand";
        activityNames[58] = "running.treadmill";
        activityNames[59] = "sailing";
        activityNames[60] = "scuba_diving";
        activityNames[61] = "skateboarding";
        activityNames[62] = "skating";
        activityNames[63] = "skating.cross";
        activityNames[64] = "skating.inline";
        activityNames[65] = "skiing";
        activityNames[66] = "skiing.back_country";
        activityNames[67] = "skiing.cross_country";
        activityNames[68] = "skiing.downhill";
        activityNames[69] = "skiing.kite";
        activityNames[70] = "skiing.roller";
        activityNames[71] = "sledding";
        activityNames[72] = "sleep";
        activityNames[73] = "snowboarding";
        activityNames[74] = "snowmobile";
        activityNames[75] = "snowshoeing";
        activityNames[76] = "squash";
        activityNames[77] = "stair_climbing";
        activityNames[78] = "stair_climbing.machine";
        activityNames[79] = "standup_paddleboarding";
        activityNames[80] = "strength_training";
        activityNames[81] = "surfing";
        activityNames[82] = "swimming";
        activityNames[83] = "swimming.pool";
        activityNames[84] = "swimming.open_water";
        activityNames[85] = "table_tennis";
        activityNames[86] = "team_sports";
        activityNames[87] = "tennis";
        activityNames[88] = "treadmill";
        activityNames[89] = "volleyball";
        activityNames[90] = "volleyball.beach";
        activityNames[91] = "volleyball.indoor";
        activityNames[92] = "wakeboarding";
        activityNames[93] = "walking.fitness";
        activityNames[94] = "walking.nordic";
        activityNames[95] = "walking.treadmill";
        activityNames[96] = "water_polo";
        activityNames[97] = "weightlifting";
        activityNames[98] = "wheelchair";
        activityNames[99] = "windsurfing";
        activityNames[100] = "yoga";
        activityNames[101] = "zumba";
        activityNames[102] = "diving";
        activityNames[103] = "ergometer";
        activityNames[104] = "ice_skating";
        activityNames[105] = "skating.indoor";
        activityNames[106] = "curling";
        activityNames[107] = "kick_scooter";
        activityNames[108] = "other";
        activityNames[109] = "sleep.light";
        activityNames[110] = "sleep.deep";
        activityNames[111] = "sleep.rem";
        activityNames[112] = "sleep.awake";
        activityNames[113] = "crossfit";
        activityNames[114] = "interval_training.high_intensity";
        activityNames[115] = "interval_training";
        activityNames[116] = "walking.stroller";
        activityNames[117] = "elevator";
        activityNames[118] = "escalator";
        activityNames[119] = "archery";
        activityNames[120] = "softball";
        activityNames[121] = "flossing";
        activityNames[122] = "guided_breathing";
        activityNames[123] = "paced_walking";
    }
}
