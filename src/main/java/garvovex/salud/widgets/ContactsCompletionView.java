/*
 * Token input field whose tokens are PhysicianREST objects, each shown as a chip with the
 * physician's name or email. getViewForObject renders a token, and defaultObject builds one from
 * typed text, turning it into an email when it has no '@'.
 */
package garvovex.salud.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import garvovex.salud.R;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.widgets.tokenautocomplete.TokenCompleteTextView;
import garvovex.salud.ws_rest.clases.physicians.PhysicianREST;
import garvovex.salud.ws_rest.clases.users.UserREST;

public class ContactsCompletionView extends TokenCompleteTextView<PhysicianREST> {

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * physician.getUser() must be non-null. The chip is inflated with the parent's layout
     * parameters but not attached, and it falls back to the email when the full name is null or
     * empty.
     */
    @Override
    protected View getViewForObject(PhysicianREST physician) {

        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) l.inflate(R.layout.contact_token, (ViewGroup) ContactsCompletionView.this.getParent(), false);

        ((TextView) view.findViewById(R.id.name)).setText(TextUtils.isEmpty(physician.getUser().getFullName()) ? physician.getUser().getEmail() : physician.getUser().getFullName());

        return view;
    }

    @Override
    protected PhysicianREST defaultObject(String completionText) {

        //Stupid simple example of guessing if we have an email or not
        int index = completionText.indexOf('@');

        PhysicianREST physician = new PhysicianREST();
        UserREST user = new UserREST();

        if (!GlobalVariables.isPRODversion) {
            System.out.println(completionText);
        }
        // Text without '@' has its spaces stripped and the fixed domain suffix appended, so "ab
        // cd" becomes abcd followed by that suffix. Text containing '@' is used as the email
        // unchanged.
        if (index == -1) {
            user.setEmail(completionText.replace(" ", "") + "@mail.example");
        } else {
            user.setEmail(completionText);
        }
        physician.setUser(user);

        return physician;
    }
}
