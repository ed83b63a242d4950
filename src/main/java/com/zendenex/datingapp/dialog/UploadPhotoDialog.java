package com.zendenex.datingapp.dialog;

import android.content.Context;
import android.content.Intent;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.MyProfileEditActivity;

/**
 * Asks a member without photos to add some; Upload opens the profile editor.
 */
public class UploadPhotoDialog extends SweetAlertDialog {

    /**
     * No content text is set, so the content line stays hidden.
     */
    public UploadPhotoDialog(Context context) {
        super(context, WARNING_TYPE);
        setTitleText(R.string.upload_photo_title);
        setConfirmText(R.string.upload_photo);
        setCancelText(R.string.dialog_cancel);
        // Upload opens the profile editor. Cancel only closes the dialog.
        setConfirmClickListener(d -> context.startActivity(new Intent(context, MyProfileEditActivity.class)));
    }
}
