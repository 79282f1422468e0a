/*
 * Shows one page image in an ImageView. onAttach stores the host, which must be a
 * PDFReaderActivity, and onCreateView reads the "uri" argument and passes it to the host's shared
 * imageLoader with the host's options. The loader reports back through imageLoadingListener, where
 * only onLoadingFailed acts, turning the failure type into a short toast. onAttach has to run
 * before onCreateView, because the view setup reads context.
 */
package com.jalrevan.home.pdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrevan.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class ImagePageFragment extends Fragment {

	
	/**
	 * Host activity, set in onAttach; it supplies imageLoader and options and is the context for
	 * the toast.
	 */
	private PDFReaderActivity context;
	private ImageView iv;
	
	ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			String message = null;
			// IO_ERROR, OUT_OF_MEMORY and UNKNOWN get a message text; the other failure types
			// leave message as null.
			switch (failReason.getType()) {
			case IO_ERROR:
				message = "Input/Output error";
				break;
			case OUT_OF_MEMORY:
				message = "Out Of Memory error";
				break;
			case UNKNOWN:
				message = "Unknown error";
				break;
			case DECODING_ERROR:
				break;
			case NETWORK_DENIED:
				break;
			default:
				break;
			}
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = (PDFReaderActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_pdf_image, container, false);
		iv = (ImageView) view.findViewById(R.id.item_pdf_iv);
		
		String uri = getArguments().getString("uri");
		context.imageLoader.displayImage(uri, iv, context.options,
				imageLoadingListener);
		context.imageLoader.clearDiscCache();
		context.imageLoader.clearMemoryCache();
		
		return view;
	}

	/**
	 * Returns the view set in onCreateView, so the result is null until that has run.
	 */
	public ImageView getContentView(){
		return iv;
	}
	
}
