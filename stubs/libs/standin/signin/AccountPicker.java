// Stand-in for the Google and Facebook sign-in screens (sign-in services are not rebuilt): the
// user types a name and an email and confirms, or cancels. The account comes back in the result
// intent under EXTRA_ID, EXTRA_NAME and EXTRA_EMAIL; a cancel returns no account.
package standin.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.UUID;

public class AccountPicker extends Activity {
    public static final String EXTRA_ID = "id", EXTRA_NAME = "name", EXTRA_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = field(layout, android.R.id.text1, "Name");
        final EditText email = field(layout, android.R.id.text2, "Email");
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText("Sign in");
        ok.setOnClickListener(v -> {
            String mail = email.getText().toString().trim();
            if (mail.isEmpty()) return;
            Intent data = new Intent()
                    .putExtra(EXTRA_ID, UUID.nameUUIDFromBytes(mail.getBytes()).toString())
                    .putExtra(EXTRA_NAME, name.getText().toString().trim())
                    .putExtra(EXTRA_EMAIL, mail);
            setResult(RESULT_OK, data);
            finish();
        });
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        layout.addView(ok);
        layout.addView(cancel);
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, int id, String hint) {
        EditText editText = new EditText(this);
        editText.setId(id);
        editText.setHint(hint);
        layout.addView(editText);
        return editText;
    }
}
