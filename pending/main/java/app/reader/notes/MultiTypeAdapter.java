package app.reader.notes;

import app.reader.ui.ChapterEntry;

import annotation.ListItemView;

import app.glide.SvgLayerListener;
import app.library.DispatchClickListener;
import app.support.ReaderUtils;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bratatro.mooservice.data.BookDirection;
import com.bratatro.mooservice.model.MooPainting;
import com.bratatro.mooservice.model.v3.BratatroDevice;

import codec.ByteCodec;

import requests.RequestManagerRetriever;
import requests.PendingRequestState;
import requests.RequestFactory;

import checks.Checks;

import util.ThreadUtils;

import collection.ActivityMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One adapter for two row kinds, chosen by viewType: 0 lists paintings and any other value lists
 * devices. For paintings, host is the spine list and userId the BookDirection. For devices, host
 * is a Context and userId the current device id.
 */
public final class MultiTypeAdapter extends BaseAdapter {
	public Object host;
	public ArrayList items;
	public Object extra;
	public Object userId;
	public final int viewType;
	
	public MultiTypeAdapter(final int type) {
		viewType = type;
	}
	
	/**
	 * Both branches give the same result, and the switch only follows the shape of getView.
	 */
	@Override
	public final int getCount() {
		switch (viewType) {
		case 0:
			return items.size();
		case 1:
		default:
			{
				return items.size();
			}
		}
	}

	@Override
	public final Object getItem(final int position) {
		switch (viewType) {
		case 0:
			return items.get(position);
		case 1:
		default:
			{
				return items.get(position);
			}
		}
	}

	@Override
	public final long getItemId(final int i) {
		switch (viewType) {
		case 0:
			return i;
		case 1:
		default:
			{
				return i;
			}
		}
	}

	@Override
	public final View getView(final int position, View itemView, final ViewGroup parent) {
		switch (viewType) {
		case 0:
			{
				if (itemView == null) {
					itemView = new ListItemView(parent.getContext());
				}
				
				// A recycled view of another type breaks out of the switch and is returned
				// unbound.
				if (!(itemView instanceof ListItemView))
					break;
				
				final ListItemView itemView2 = (ListItemView) itemView;
				final Object item = items.get(position);
				final int pos = position;
				
				final MooPainting painting = (MooPainting) item;
				final ArrayList spineItems = (ArrayList) host;
				final BookDirection bookDirection = (BookDirection) userId;
				if (painting != null) {
					if (painting.locators.title != null && !painting.locators.title.equals("null") && painting.locators.title.length() != 0) {
						itemView2.binding.title.setVisibility(0);
						itemView2.binding.title.setText(painting.locators.title);
					} else {
						itemView2.binding.title.setVisibility(8);
					}
					
					((TextView) itemView2.binding.date).setText(ReaderUtils.getRelativeTimeOrDefault(painting.paintedAt));
					((TextView) itemView2.binding.pageNumber).setText(String.valueOf(painting.locators.spineItemIndex + 1L));
		
					try {
						// The index is mirrored for RTL as in BookmarkAdapter. A bad index or null
						// host falls back to the placeholder, and a missing file leaves the old
						// image.
						int index = (int) ((bookDirection == BookDirection.RTL) ? (spineItems.size() - painting.locators.spineItemIndex - 1L) : painting.locators.spineItemIndex);
						final ChapterEntry entry = (ChapterEntry) spineItems.get(index);
						final File file = new File(entry.title, entry.cfi);
				
							if (file.exists()) {
								final Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
								((ImageView) itemView2.binding.thumbnail).setImageBitmap(b);
							}
					} catch (Exception e) {
						e.printStackTrace();
						((ImageView) itemView2.binding.thumbnail).setImageResource(2131231209);
					}
					
					// Pick the request manager of the fragment or activity that hosts this view
					final RequestManagerRetriever retriever = Glide.getRetriever(itemView2.getContext());
					final RequestFactory factory = retriever.factory;
					RequestManager requestManager;
					// Off the main thread only the application-wide request manager is used, and
					// it is tied to no screen lifecycle.
					if (ThreadUtils.isOnBackgroundThread()) {
						requestManager = retriever.get(itemView2.getContext().getApplicationContext());
					} else {
						Checks.checkNotNull(itemView2.getContext(), "Unable to obtain a request manager for a view without a Context");
						final Activity activity = RequestManagerRetriever.findActivity(itemView2.getContext());
						if (activity != null) {
							if (activity instanceof FragmentActivity) {
								final FragmentActivity fragmentActivity = (FragmentActivity) activity;
								final ActivityMap supportFragmentMap = retriever.supportFragmentMap;
								// The shared map is cleared before and after the search so that no
								// view-to-fragment entries carry over between binds.
								supportFragmentMap.clear();
								RequestManagerRetriever.findAllSupportFragmentsWithViews((List) fragmentActivity.getSupportFragmentManager().getFragments(), supportFragmentMap);
								final View content = fragmentActivity.findViewById(android.R.id.content);
								Fragment fragment = null;
								// Walks up from the row toward the content root. The first
								// ancestor that is a fragment's view decides the owner. The walk
								// also stops at a parent that is not a View.
								for (View current = itemView2; !current.equals(content); current = (View) current.getParent()) {
									fragment = (Fragment) supportFragmentMap.get(current);
									if (fragment != null || !(current.getParent() instanceof View)) {
										break;
									}
								}
								supportFragmentMap.clear();
								// With no owning fragment, the activity's request manager is used.
								requestManager = fragment != null ? retriever.getForFragment(fragment) : retriever.getForActivity(fragmentActivity);
							} else {
								// Same search for platform fragments when the activity is not a
								// FragmentActivity.
								final ActivityMap fragmentMap = retriever.fragmentMap;
								fragmentMap.clear();
								RequestManagerRetriever.findAllFragmentsWithViews(activity.getFragmentManager(), fragmentMap);
								final View content = activity.findViewById(android.R.id.content);
								android.app.Fragment fragment = null;
								for (View current = itemView2; !current.equals(content); current = (View) current.getParent()) {
									fragment = (android.app.Fragment) fragmentMap.get(current);
									if (fragment != null || !(current.getParent() instanceof View)) {
										break;
									}
								}
								fragmentMap.clear();
								// A manager already stored in the activity's retained state is
								// reused. Otherwise one is built once and stored, so repeated
								// binds share it.
								if (fragment == null) {
									if (ThreadUtils.isOnBackgroundThread()) {
										requestManager = retriever.get(activity.getApplicationContext());
									} else {
										// A load into a destroyed activity is refused with an
										// exception.
										if (activity.isDestroyed()) {
											throw new IllegalArgumentException("You cannot start a load for a destroyed activity");
										}
										final PendingRequestState state = retriever.getRequestManagerFragment(activity.getFragmentManager(), null, RequestManagerRetriever.isActivityVisible(activity));
										requestManager = state.requestManager;
										if (requestManager == null) {
											requestManager = factory.build(Glide.get(activity), state.lifecycle, state.treeNode, activity);
											state.requestManager = requestManager;
										}
									}
								} else {
									// A fragment with no activity cannot scope a load, so it is
									// rejected.
									if (fragment.getActivity() == null) {
										throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
									}
									if (ThreadUtils.isOnBackgroundThread()) {
										requestManager = retriever.get(fragment.getActivity().getApplicationContext());
									} else {
										final FragmentManager childFragmentManager = fragment.getChildFragmentManager();
										final Activity fragmentHostActivity = fragment.getActivity();
										final PendingRequestState state = retriever.getRequestManagerFragment(childFragmentManager, fragment, fragment.isVisible());
										requestManager = state.requestManager;
										if (requestManager == null) {
											requestManager = factory.build(Glide.get(fragmentHostActivity), state.lifecycle, state.treeNode, fragmentHostActivity);
											state.requestManager = requestManager;
										}
									}
								}
							}
						} else {
							// A Context with no activity behind it falls back to the
							// application-wide manager.
							requestManager = retriever.get(itemView2.getContext().getApplicationContext());
						}
					}
					// Loads produce a PictureDrawable, with an SvgLayerListener passed to J.
					RequestBuilder<PictureDrawable> builder = requestManager.as(PictureDrawable.class).listener(new SvgLayerListener());
					String base64SVG = painting.base64SVG;
					
					if (base64SVG != null) {
						// Base64 text is ASCII, so the default charset gives the same bytes on any
						// ASCII-compatible platform.
						byte[] data = base64SVG.getBytes();
						// Decode the Base64 text into the raw SVG bytes
						final ByteCodec bc = new ByteCodec();
						bc.buffer = null;
						bc.outputLength = 0;
						bc.readPosition = 0;
						bc.modulus = 0;
						bc.currentLinePosition = 0;
						bc.eof = false;
						// Empty data skips decoding and is loaded as it is.
						if (data != null && data.length != 0) {
							// A second call with -1 follows the data. outputLength is read only
							// after both calls, and the result array is sized to exactly that.
							bc.decode(data.length, data);
							bc.decode(-1, data);
							int outputLength = bc.outputLength;
							data = new byte[outputLength];
							bc.readInto(outputLength, data);
						}
						
						builder.load(data).into((ImageView) itemView2.binding.paintingImage);
					} else {
						builder.load("").into((ImageView) itemView2.binding.paintingImage);
					}
				}

				itemView2.setNumberText(pos);
				// The delete dispatch carries the painting, even when that painting is null.
				itemView2.setOnDeleteButtonClickListener(new DispatchClickListener(11, this, painting));

				return itemView2;
			}

		case 1:
		default:
			{
				// Device rows ignore itemView and are inflated fresh on every call, with host used
				// as the Context.
				final View view = LayoutInflater.from((Context) host).inflate(2131493119, null);
				final TextView txt1 = (TextView) view.findViewById(2131298504);
				final TextView txt2 = (TextView) view.findViewById(2131298735);
				final TextView txt3 = (TextView) view.findViewById(2131298481);
				final ImageView imgView = (ImageView) view.findViewById(2131297210);
				final ArrayList devList = this.items;
				txt1.setText(((BratatroDevice) devList.get(position)).name());
				txt2.setText(((BratatroDevice) devList.get(position)).deviceType().toShowText());
				// Device types without a case keep the image from the layout.
				switch (((BratatroDevice) devList.get(position)).deviceType()) {
				case Phone:
					imgView.setImageResource(2131231432);
					break;
				case Tablet:
					imgView.setImageResource(2131231455);
					break;
				case Mooink:
					imgView.setImageResource(2131231424);
					break;
				}
				// The marker is only ever made visible. Each view is new, so it starts in its
				// layout state.
				if (((BratatroDevice) devList.get(position)).id().equals((String) userId))
					txt3.setVisibility(View.VISIBLE);
				// The tag holds the BratatroDevice, and the click dispatch receives the row view
				// itself.
				view.setTag(devList.get(position));
				view.setOnClickListener(new DispatchClickListener(24, this, view));
				return view;
			}
		}
		
		return itemView;
	}
}
