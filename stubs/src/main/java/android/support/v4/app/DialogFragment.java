// Stand-in for the support library's DialogFragment: its framework host shows the dialog.
package android.support.v4.app;

import android.app.Dialog;

public class DialogFragment extends Fragment {
    public Dialog getDialog() {
        return host.getDialog();
    }

    public void show(FragmentManager manager, String tag) {
        host.show(manager.fm, tag);
    }
}
