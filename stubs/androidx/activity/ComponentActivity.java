// Stand-in for androidx.activity (not served here): an Activity.
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity {
}
