/*
 * Sends an ordinary letter with an optional image attachment. The attach menu item checks the
 * storage-read permission and, when it is missing, asks for it through EasyPermissions. The
 * annotation reruns addAttachment after the grant, which opens the gallery picker. The picked
 * image's file path is looked up through the content resolver, kept in pathToAttach and previewed,
 * and the delete button clears it. Sending passes the base class's callback and built letter to
 * sendNormalMessage.
 */
package com.selvazo.dating.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.selvazo.dating.R;
import com.selvazo.dating.app.Prefs;

import java.util.List;
import java.util.Locale;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class NewNormalLetterFragment extends NewLetterFragment implements EasyPermissions.PermissionCallbacks {

    private Lazy<Prefs> prefs;

    /**
     * Request code of the gallery pick, checked in onActivityResult.
     */
    private final int PICK_IMAGE = 0;
    private final int RC_GET_PHOTO_PERM = 122;

    public static NewNormalLetterFragment newInstance(int ladyId) {
        NewNormalLetterFragment fragment = new NewNormalLetterFragment();
        fragment.setArguments(setArgs(ladyId));
        return fragment;
    }

    public NewNormalLetterFragment() {
        prefs = KoinJavaComponent.inject(Prefs.class);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_add_attach) {
            addAttachment();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void sendMessage() {

        mailApi.sendNormalMessage(callback, createMyMailMessage());
    }

    @Override
    protected String getPrice() {

        // With a known user, the price is entry 11 of the service list, printed with two decimals
        // in the US locale so the separator is a point (5.0 becomes "5.00"); otherwise the fixed
        // resource string is used.
        if (getUser() != null && getUser().getUsersServices() != null) {
            return String.format(Locale.US, "%.2f",
                    getUser().getUsersServices().get(11).getPrice());
        }
        return getResources().getString(R.string.price_normal_mail_message);
    }

    @AfterPermissionGranted(RC_GET_PHOTO_PERM)
    private void addAttachment() {

        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_IMAGE);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.read_storage_request), RC_GET_PHOTO_PERM, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call runs first, then only a successful gallery pick with data goes on.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();

            // The DATA column of the media store holds the image's file path.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = null;
            try {
                cursor = getActivity().getContentResolver().query(
                        selectedImage, filePathColumn, null, null, null);

                // With no cursor, the attachment and its panel stay as they were.
                if (cursor == null) return;
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                pathToAttach = cursor.getString(columnIndex);
            } finally {
                // The cursor is closed in every case, including the early return above.
                if (cursor != null) {
                    cursor.close();
                }
            }

            llAttachPanel.setVisibility(View.VISIBLE);
            // The preview is decoded straight from the stored path.
            ivAttach.setImageBitmap(BitmapFactory.decodeFile(pathToAttach));
            // The delete listener is attached on each successful pick.
            btnDeleteAttach.setOnClickListener(createDeleteAttachOnClickListener());
        }
    }

    private View.OnClickListener createDeleteAttachOnClickListener() {

        return view -> {
            llAttachPanel.setVisibility(View.GONE);
            ivAttach.setImageBitmap(null);
            pathToAttach = null;
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and
        // rerun the annotated addAttachment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty because the rerun of addAttachment comes from its annotation.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        // A denial only shows a toast; no picker is opened.
        Toast.makeText(getContext(), getString(R.string.read_storage_denied), Toast.LENGTH_SHORT).show();
    }
}
