/*
 * Uploads a list of local paths one at a time through the network service while a progress dialog
 * is shown. startUpload registers on the network bus and sends the first file. Each
 * RequestFileUpload answer arriving in onBusListenerAction reports the result to the listener and
 * sends the next file, or stops on the first failure. Once the list is exhausted, the dialog
 * closes, the bus registration ends and the success callback is posted to the thread that built
 * the instance.
 */
package garvovex.salud.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import garvovex.salud.R;
import garvovex.salud.net.NetService;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.files.RequestFileUpload;
import garvovex.salud.ws_rest.clases.files.UploadedFileREST;

public class FilesUploadingDialog implements NetBusListener {

	private OnFileUploadedListener mOnFileUploadedListener;
	private AlertDialog mAlertDialog;
	private TextView mAlertDialogText;
	private ProgressBar mProgressBar;
	private Context mContext;
	private Runnable mOnSuccess;
	private Runnable mOnFail;
	private Long mUserId;
	private List<String> mFilesList;
	private int mFileExtraOffset;
	/**
	 * Index of the file in flight. It starts at -1 so the first uploadNextFile moves it to 0.
	 */
	private int mFileOffset;
	private Handler mHandler;

	public interface OnFileUploadedListener {
		void onFileUploaded(String path, UploadedFileREST object);
	}

	public FilesUploadingDialog(Context context, Long userId, Runnable onSuccess, Runnable onFail, OnFileUploadedListener listener) {
		mContext = context;
		mOnSuccess = onSuccess;
		mOnFail = onFail;
		mOnFileUploadedListener = listener;
		mUserId = userId;
		// Bound to the constructing thread's Looper; progress updates and the success callback are
		// posted through it.
		mHandler = new Handler();
	}

	public void startUpload(List<String> files, int extra_offset) {
		mFileOffset = -1;
		mFilesList = files;
		mFileExtraOffset = extra_offset;

		NetService.Register(this, true);
		showDialog();
		Log.e("ASDF", "startUpload() called with: files = [" + files + "], extra_offset = [" + extra_offset + "]");
		uploadNextFile();
	}

	public void startUpload(List<String> files) {
		startUpload(files, 0);
	}

	private void dispose() {
		mAlertDialog.dismiss();
		NetService.Unregister(this);
	}

	private void updateProgress() {
		mHandler.post(() -> {
			try {
				// Counts are 1-based and shifted by the extra offset, e.g. extra offset 2,
				// mFileOffset 0 and 3 files gives "3 of 5".
				int current = mFileExtraOffset + 1 + (mFileOffset < 0 ? 0 : mFileOffset);
				int max = mFileExtraOffset + mFilesList.size();
				mAlertDialogText.setText(mContext.getString(R.string.files_upload_content, String.valueOf(current), String.valueOf(max)));
				mProgressBar.setMax(max);
				mProgressBar.setProgress(current);
			} catch (Exception e) {
				// A failure while updating the views is logged and the upload goes on.
				Log.e("FilesUploadingDialog", "No se pudo actualizar la info de archivos");
			}
		});


	}

	private void showDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_uploadfile, null);
		mAlertDialogText = view.findViewById(R.id.textView1);
		mProgressBar = view.findViewById(R.id.progressBar2);
		updateProgress();
		adb.setTitle(R.string.files_upload_title);
		adb.setView(view);
		adb.setCancelable(true);
		mAlertDialog = adb.create();
		mAlertDialog.show();
	}

	private void uploadNextFile() {
		String file;
		mFileOffset++;

		Log.e("ASDF", "uploadNextFile() called with: mFileOffset = " + mFileOffset + " " + (mFileOffset >= mFilesList.size()));

		// An empty list ends here on the first call, so success follows without any upload.
		if (mFileOffset >= mFilesList.size()) {
			dispose();
			// The last answer arrives on the bus thread; the callers go on with screens and
			// loaders, so they run on the thread that built this dialog.
			if (mOnSuccess != null)
				mHandler.post(mOnSuccess);
		} else {
			updateProgress();

			file = mFilesList.get(mFileOffset);
			if ((file != null) && (file.startsWith("file://")))
				file = file.substring(7);
			NetServiceCalls.Files.upload(mContext, mUserId, file, "binary/octet-stream");
		}
	}

	@Override
	public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestType, boolean success, Object object) {
		UploadedFileREST uploadedFile = null;
		if (requestType.equals(RequestFileUpload.class)) {
			try {
				// A non-null answer of another type is handled as a failed upload.
				uploadedFile = (UploadedFileREST) object;
			} catch (Exception e) {
				success = false;
			}
			Log.e("ASDF", "FilesUploadingDialog.onBusListenerAction() called with: type = [" + requestType + "], done = [" + success + "], object = [" + object + "], mFileOffset = [" + mFileOffset + "]");


			if (!success) {
				// The fail callback runs before the dialog closes, and no further files are sent.
				if (mOnFail != null)
					mOnFail.run();
				dispose();
			} else {
				if (mOnFileUploadedListener != null) {
					// mFileOffset still points at the file just answered, because it only advances
					// in uploadNextFile.
					if (mFileOffset < mFilesList.size())
						mOnFileUploadedListener.onFileUploaded(mFilesList.get(mFileOffset), uploadedFile);
					else
						mOnFileUploadedListener.onFileUploaded(null, uploadedFile);
				}
				uploadNextFile();
			}
		}
		return false;
	}
}
