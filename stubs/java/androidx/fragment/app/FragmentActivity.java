// Stand-in for androidx.fragment's FragmentActivity, which is served only as an AAR with many
// AAR dependencies whose R classes are not shipped. The game uses nothing of it beyond
// android.app.Activity.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
