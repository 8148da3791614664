package com.belrevex.dmdzz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.UUID;

/**
 * Starts the camera (request 11), the album (22) and the crop screen (33) for the Unity bridges,
 * and names the files that they write.
 */
public class PhtoUtil {

	// The camera's picture, under external storage (or the files dir when none is mounted), as
	// the bridges' onActivityResult reads it.
	public static String imageName = "/photo_capture.jpg";

	private static File storage(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
	}

	public static void photograph(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(storage(activity) + imageName)));
		activity.startActivityForResult(intent, 11);
	}

	public static void selectPictureFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 22);
	}

	/** A new random file for the crop's output, or "" when its folder cannot be made. */
	public static String getPath(Context context) {
		File dir = new File(storage(context), "crop");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return "";
		}
		return new File(dir, UUID.randomUUID() + ".jpg").getPath();
	}

	/** Crops uri to width x height into outputUri; the result comes back as request 33. */
	public static void startPhotoZoom(Activity activity, Uri uri, int width, int height, Uri outputUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		activity.startActivityForResult(intent, 33);
	}

	/** Reads the image at path, sampled down so that it is no larger than width x height; null if unreadable. */
	public static Bitmap convertToBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int scale = 1;
		while (opts.outWidth / (scale * 2) >= width && opts.outHeight / (scale * 2) >= height) {
			scale *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, opts);
	}
}
