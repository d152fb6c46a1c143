/*
 * Uploads each picked image and then submits the feedback; SubmitClickListener runs it through
 * TaskRunner's executor. For every adapter item except the last, it turns the picked Uri into a
 * file path, wraps the path as a File, and starts an upload whose ImageUploadCallback collects the
 * returned URL. With no images picked, it submits straight away with null. The path lookup handles
 * document Uris from the external-storage, downloads and media providers, as well as plain content
 * Uris and file Uris.
 */
package app.feedback;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import app.http.HttpUtils;
import app.util.DisplayUtils;

import com.dornezo.yunyutong.doctor.ui.feedback.FeedbackActivity;

import java.io.File;

public class ImageUploadTask implements Runnable
{
	/* Field */
	public final FeedbackActivity activity;

	/**
	 * Constructs an instance with parent activity.
	 * @param activity the parent activity.
	 */
	public ImageUploadTask(FeedbackActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// A count above 1 means at least one image besides the add tile; a count of 1 is the add
		// tile alone.
		if (activity.imageAdapter.getItemCount() > 1)
		{
			// The reply count must be reset before any callback can run.
			activity.uploadReplyCount = 0;

			// the last item is the "add image" placeholder
			for (int i = 0; i < activity.imageAdapter.getItemCount() - 1; i++)
			{
				// The cast relies on every item before the last being a Uri.
				Uri targetUri = (Uri)(activity.imageAdapter.getItem(i));
				String realPath = null;

				if (DocumentsContract.isDocumentUri(activity, targetUri))
				{
					if ("com.android.externalstorage.documents".equals(targetUri.getAuthority()))
					{
						String docId = DocumentsContract.getDocumentId(targetUri);
						// External-storage document ids have the form "volume:relative/path". Only
						// the primary volume is mapped, to the storage root joined with the part
						// after the colon; any other volume leaves realPath null.
						String[] split = docId.split(":");
						String type = split[0];

						if ("primary".equalsIgnoreCase(type))
						{
							realPath = Environment.getExternalStorageDirectory() + "/" + split[1];
						}
					}
					else if ("com.android.providers.downloads.documents".equals(targetUri.getAuthority()))
					{
						String id = DocumentsContract.getDocumentId(targetUri);
						// Newer platforms give "raw:<path>" or "msf:<media id>" instead of a download id.
						if (id.startsWith("raw:"))
						{
							realPath = id.substring(4);
						}
						else if (id.startsWith("msf:"))
						{
							realPath = DisplayUtils.getDataColumn(activity, MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns._ID + "=?", new String[]{ id.substring(4) });
						}
						else
						{
							// A plain id is parsed as a numeric download id and appended to the
							// public downloads Uri; Long.valueOf throws NumberFormatException if
							// the id is not numeric.
							Uri uriContent = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
							realPath = DisplayUtils.getDataColumn(activity, uriContent, null, null);
						}
					}
					else if ("com.android.providers.media.documents".equals(targetUri.getAuthority()))
					{
						// Media document ids have the form "type:rowId". The type selects the
						// image, video or audio table, and the row id is matched against _ID. Any
						// other type leaves contentUri null.
						String docId = DocumentsContract.getDocumentId(targetUri);
						String[] split = docId.split(":");
						String type = split[0];

						Uri contentUri = null;
						if ("image".equals(type))
						{
							contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						}
						else if ("video".equals(type))
						{
							contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
						}
						else if ("audio".equals(type))
						{
							contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
						}

						String sel = MediaStore.Images.Media._ID + "=?";
						String[] selArgs = new String[]{ split[1] };

						realPath = DisplayUtils.getDataColumn(activity, contentUri, sel, selArgs);
					}
				}
				else if ("content".equalsIgnoreCase(targetUri.getScheme()))
				{
					// A content Uri that is not a document Uri is queried directly for its data
					// column.
					realPath = DisplayUtils.getDataColumn(activity, targetUri, null, null);
				}
				else if ("file".equalsIgnoreCase( targetUri.getScheme()))
				{
					realPath = targetUri.getPath();
				}

				// Each callback holds its own File so it can act on that file once its reply
				// arrives.
				File file = DisplayUtils.toFile(realPath);
				// Uploads start one after another without waiting for replies. Replies can arrive
				// in any order and are tallied on the activity.
				HttpUtils.upload("https://app.example/web/common/uploadFile.do", new ImageUploadCallback(activity, file), file.getAbsolutePath());
			}
		}
		else
		{
			FeedbackActivity.submitFeedback(activity, null);
		}
	}
}
