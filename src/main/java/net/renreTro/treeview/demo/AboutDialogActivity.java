/*
 * Builds the About dialog as a fragment. Its message text is passed in the arguments bundle under
 * one key, so the text is still there when the fragment is recreated. OK calls doPositiveClick on
 * the hosting activity.
 */
package net.renreTro.treeview.demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import net.renreTro.treeview.R;

/** The About dialog: shows the text it was made with, and OK hands back to MainActivity. */
public class AboutDialogActivity extends DialogFragment {

    private static final String TEXT = "text";

    public static AboutDialogActivity newInstance(String text) {
        final AboutDialogActivity fragment = new AboutDialogActivity();
        final Bundle args = new Bundle();
        // The text is read back from the arguments in onCreateDialog rather than kept in a field.
        args.putString(TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.ic_launcher)
                .setTitle(R.string.about)
                .setMessage(getArguments().getString(TEXT))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // The cast means the host must be MainActivity, or pressing OK throws
                    // ClassCastException.
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((MainActivity) getActivity()).doPositiveClick();
                    }
                })
                .create();
    }
}
