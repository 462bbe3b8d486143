package com.teldetro.albaniatv;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows a request's error message with a Retry button that runs the given retry.
 */
public class ErrorDialogFragment extends DialogFragment {
    private static final String ARG_MESSAGE = "message";
    private static final String TAG = "error-dialog";

    private IRetry retry;

    public static ErrorDialogFragment newInstance(String message, IRetry retry) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        // The retry lives only in this field, not in the arguments. A fragment the system
        // re-creates from its arguments therefore has no retry.
        fragment.retry = retry;
        return fragment;
    }

    /**
     * A request may fail after the host saved its state, so the dialog is added allowing state
     * loss.
     */
    public static void show(FragmentManager manager, ErrorDialogFragment fragment) {
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString(ARG_MESSAGE))
                .setPositiveButton(R.string.retry, (dialog, which) -> {
                    // After such a re-creation retry is null, so Retry only closes the dialog.
                    if (retry != null) {
                        retry.retry();
                    }
                })
                .create();
    }
}
