package app.background;

import app.binding.ProgressBarBinding;
import app.bookdetails.BookDetailsFragment;
import app.concurrent.CallbackFutureImpl;
import app.concurrent.PriorityTask;
import app.events.ValueHolder;
import app.events.ValueQueue;
import app.holder.MultiTypeHolder;
import app.library.popup.ItemClickHandler;
import app.library.popup.ItemClickPopup;
import app.library.popup.OptionsPopupWindow;
import app.library.popup.SorterChangeListener;
import app.library.popup.SortingChangeListener;
import app.library.popup.SortingPopupWindow;
import app.menuclick.MenuClickHandler;
import app.optionclick.OptionClickHandler;
import app.reader.ui.ReadingFinishedFragment;
import app.reader.ui.SearchInBookFragment;
import app.scan.ImageFrame;
import app.scan.ScanPayload;
import app.search.SearchTextCallback;
import barcode.ScanResult;
import chart.BarValueFormatterBase;
import eventbus.Event;
import eventbus.EventHandler;
import font.FontHolder;
import futures.CallbackFuture;
import imaging.PixelSource;
import ui.callback.EventArgs;
import ui.callback.FragmentCallback;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.B_2;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.minevel.aiqua.sdk.NotificationJobIntentService;
import com.minevel.aiqua.sdk.SessionTracker;
import com.minevel.common.FileLogger;
import com.minevel.sdk.aideal.Action;
import com.google.android.material.chip.Chip;
import com.google.zxing.ResultMetadataType;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumTag;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Runnable that performs one of several small actions with its two arguments,
 * selected by {@code action}.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run. Both the types of first and second and their meaning depend on
     * it. Any value above 28 falls to the default branch.
     */
    public final int action;
    public final Object first;
    public final Object second;

    public DispatchRunnable(int action, Object first, Object second) {
        this.action = action;
        this.first = first;
        this.second = second;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public final void run() {
        switch (action) {
            case 0:
                SearchTask task = (SearchTask)first;
                ArrayList results = (ArrayList)second;
                AddTaggedBooksFragment tagFragment = (AddTaggedBooksFragment)task.host.target;
                TaggedBookAdapter adapter = tagFragment.adapter;
                // The adapter takes the results list itself rather than adding to its old items.
                // The empty view shows only when the list is empty.
                adapter.items = results;
                adapter.refresh();
                ((LinearLayout)tagFragment.binding.emptyView).setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            return;
            case 1:
                FontHolder fontHolder = (FontHolder)first;
                fontHolder.onFontLoaded((Typeface)second);
                return;
            case 2:
            {
                    // Cases 2 to 7 call the popup's listener with the clicked view while the popup
                    // is still showing, then dismiss the popup.
                    SearchTextCallback popupCallback = (SearchTextCallback) first;
                    View clickedView = (View) second;
                    ItemClickPopup itemPopup = (ItemClickPopup) popupCallback.target;
                    ((View.OnClickListener) itemPopup.listener).onClick(clickedView);
                    itemPopup.dismiss();
                }
            return;
            case 3:
                BarValueFormatterBase formatterBase = (BarValueFormatterBase)first;
                View itemView = (View)second;
                ItemClickPopup clickPopup = (ItemClickPopup)formatterBase.target;
                ((View.OnClickListener)(ItemClickHandler)clickPopup.listener).onClick(itemView);
                clickPopup.dismiss();
            return;
            case 4:
                MultiTypeHolder multiTypeHolder = (MultiTypeHolder)first;
                View menuView = (View)second;
                OptionsPopupWindow optionsPopup = (OptionsPopupWindow)multiTypeHolder.target;
                ((MenuClickHandler)optionsPopup.listener).onClick(menuView);
                optionsPopup.dismiss();
            return;
            case 5:
                SearchTextCallback searchTextCallback = (SearchTextCallback)first;
                View optionView = (View)second;
                OptionsPopupWindow popupWindow = (OptionsPopupWindow)searchTextCallback.target;
                ((OptionClickHandler)popupWindow.listener).onClick(optionView);
                popupWindow.dismiss();
            return;
            case 6:
                BarValueFormatterBase sortFormatter = (BarValueFormatterBase)first;
                View sortView = (View)second;
                SortingPopupWindow sortingPopup = (SortingPopupWindow)sortFormatter.target;
                ((SortingChangeListener)sortingPopup.listener).onChangeSorting(sortView);
                sortingPopup.dismiss();
            return;
            case 7:
                MultiTypeHolder sorterHolder = (MultiTypeHolder)first;
                View sorterView = (View)second;
                SortingPopupWindow sorterPopup = (SortingPopupWindow)sorterHolder.target;
                ((SorterChangeListener)sorterPopup.listener).sorterChanged(sorterView);
                sorterPopup.dismiss();
            return;
            case 8:
                {
                    ValueHolder valueHolder = (ValueHolder) first;
                    EventArgs args = (EventArgs) second;
                    FragmentCallback fragmentCallback;
                    // The value can be provided only once; a second call throws. The callback is
                    // swapped out and the value stored under the lock, and the callback is invoked
                    // after the lock is released.
                    if (valueHolder.value == ValueHolder.UNSET) {
                        synchronized (valueHolder) {
                            fragmentCallback = valueHolder.pendingCallback;
                            valueHolder.pendingCallback = null;
                            valueHolder.value = args;
                        }
                        fragmentCallback.onFragmentReady(args);
                    } else {
                        throw new IllegalStateException("provide() can be called only once.");
                    }
                    return;
                }
            case 9:
                ValueQueue valueQueue = (ValueQueue)first;
                EventArgs queuedArgs = (EventArgs)second;
                // Until values exists, arguments wait in pending. After that, args.get() is
                // appended to values.
                synchronized (valueQueue) {
                    if (valueQueue.values == null) {
                        valueQueue.pending.add(queuedArgs);
                    } else {
                        valueQueue.values.add(queuedArgs.get());
                    }
                }
            return;
            case 10:
                Map.Entry entry = (Map.Entry)first;
                Event event = (Event)second;
                ((EventHandler) entry.getKey()).handle(event);
            return;
            case 11:
                {
                    ReaderActivity activity2 = (ReaderActivity) first;
                    FragmentManager fragmentManager = (FragmentManager) second;
                    int defaultValue = ReaderActivity.defaultValue;
                    // The simple class name serves as both the fragment tag and the back-stack
                    // name, so it can be looked up and popped by that name.
                    String ReadingFinishedDialog = ReadingFinishedFragment.class.getSimpleName();
                    MooBookItem item = activity2.bookItem;
                    ReadingFinishedFragment fragment = new ReadingFinishedFragment();
                    fragment.callback = activity2;
                    Bundle args2 = new Bundle();
                    // The current book goes in as the serializable argument "currentBook", and the
                    // activity is set as the fragment's callback.
                    args2.putSerializable("currentBook", item);
                    fragment.setArguments(args2);
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setTransition(4097);
                    transaction.replace(2131298007, fragment, ReadingFinishedDialog);
                    transaction.addToBackStack(ReadingFinishedDialog);
                    transaction.commit();
                    // The progress indicator is hidden only after the transaction has been
                    // scheduled.
                    activity2.showProgress(false);
                }
            return;
            case 12:
                {
                    SearchInBookFragment searchInBookFragment = (SearchInBookFragment) first;
                    ArrayList resultList2 = (ArrayList) second;
                    int defaultValue = ReaderActivity.defaultValue;
                    // New results are appended, not substituted, so repeated batches accumulate.
                    // After that the count is updated, the progress bar hidden and a toast shown.
                    searchInBookFragment.results.addAll(resultList2);
                    searchInBookFragment.updateResultCount();
                    ((ProgressBarBinding)searchInBookFragment.binding.progressBinding).rootLayout.setVisibility(View.GONE);
                    Toast.makeText(searchInBookFragment.getContext(), "\u641c\u5c0b\u5b8c\u7562", Toast.LENGTH_SHORT).show();
                }
            return;
            case 13:
                {
                    PriorityTask priorityTask = (PriorityTask) first;
                    Runnable runnable = (Runnable) second;
                    // Priority and StrictMode policy are set on the current thread before the
                    // wrapped runnable runs. Both stay in effect on that thread afterwards, and a
                    // null policy leaves the existing one unchanged.
                    android.os.Process.setThreadPriority(priorityTask.priority);
                    StrictMode.ThreadPolicy targetPolicy = priorityTask.policy;
                    if (targetPolicy != null) {
                        StrictMode.setThreadPolicy(targetPolicy);
                    }
                    runnable.run();
                    return;
                }
            case 14:
                {
                    Callable callable = (Callable) first;
                    CallbackFuture callbackFuture = (CallbackFutureImpl)((BarValueFormatterBase) second).target;
                    try {
                        // Any Exception from call() fails the future instead of completing it. An
                        // Error is not caught here and propagates.
                        callbackFuture.complete(callable.call());
                    } catch (Exception ex) {
                        callbackFuture.fail(ex);
                    }
                }
            return;
            case 15:
                {
                    com.journeyapps.barcodescanner.b_2 socket = (com.journeyapps.barcodescanner.b_2) ((SearchTextCallback) first).target;
                    ScanPayload payload = (ScanPayload) second;
                    Activity activity = socket.a;
                    String imagePath = null;
                    // Optionally save the scanned frame as a JPEG in the cache directory.
                    if (socket.d) {
                        ImageFrame imageFrame = payload.frame;
                        PixelSource pig = imageFrame.source;
                        int rotation = imageFrame.rotation;
                        Rect rect = new Rect(0, 0, pig.width, pig.height);
                        YuvImage yuvImage = new YuvImage(pig.data, imageFrame.imageFormat, pig.width, pig.height, null);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        yuvImage.compressToJpeg(rect, 90, byteArrayOutputStream);
                        byte[] bytes = byteArrayOutputStream.toByteArray();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decoding halves each dimension, so a 1280x720 frame becomes a 640x360
                        // bitmap. The frame is first encoded to JPEG at quality 90.
                        options.inSampleSize = 2;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                        // With a nonzero rotation, the bitmap is rebuilt rotated by that many
                        // degrees. With a rotation of 0 it is left as decoded.
                        if (rotation != 0) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(rotation);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                        }
                        try {
                            // Each scan gets a unique file in the cache directory, with prefix
                            // barcodeimage and suffix .jpg. If writing fails, imagePath stays null
                            // and no path extra is added.
                            File file = File.createTempFile("barcodeimage", ".jpg", activity.getCacheDir());
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.close();
                            imagePath = file.getAbsolutePath();
                        } catch (IOException e) {
                            e.toString();
                        }
                    }

                    Intent myIntent = new Intent("com.google.zxing.client.android.SCAN");
                    String scanResult = payload.result.text;
                    ScanResult result = payload.result;
                    myIntent.addFlags(524288);
                    myIntent.putExtra("SCAN_RESULT", scanResult);
                    myIntent.putExtra("SCAN_RESULT_FORMAT", result.format.toString());
                    byte[] rawBytes = result.rawBytes;
                    // The raw bytes extra is set only when the array is non-null and non-empty.
                    if (rawBytes != null && rawBytes.length > 0) {
                        myIntent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                    }

                    // Each metadata extra is added only when its key is present, so receivers must
                    // allow any of them to be missing.
                    Map<ResultMetadataType, ?> meta = result.resultMetadata;
                    if (meta != null) {
                        if (meta.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                            myIntent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", meta.get(ResultMetadataType.UPC_EAN_EXTENSION).toString());
                        }

                        Number orientation = (Number) meta.get(ResultMetadataType.ORIENTATION);
                        if (orientation != null) {
                            myIntent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                        }

                        String ec = (String) meta.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                        if (ec != null) {
                            myIntent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ec);
                        }

                        Iterable<byte[]> byteSegments = (Iterable<byte[]>) meta.get(ResultMetadataType.BYTE_SEGMENTS);
                        if (byteSegments != null) {
                            int i = 0;
                            // Segments are numbered from 0 in iteration order:
                            // SCAN_RESULT_BYTE_SEGMENTS_0, SCAN_RESULT_BYTE_SEGMENTS_1 and so on.
                            for (byte[] byteSegment : byteSegments) {
                                myIntent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i, byteSegment);
                                i++;
                            }
                        }
                    }

                    if (imagePath != null) {
                        myIntent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath);
                    }

                    // -1 is Activity.RESULT_OK. The result intent is set before the scanner is
                    // closed.
                    activity.setResult(-1, myIntent);
                    socket.a();
                }
            return;
            case 16:
                {
                    BookDetailsFragment fragment2 = (BookDetailsFragment) first;
                    List tags = (List) second;
                    // One chip is added per tag, in list order. Chips already in tagContainer are
                    // not removed, so running this twice shows each tag twice.
                    for (int i = 0; i < tags.size(); i++) {
                        MooBizMuseumTag tag = (MooBizMuseumTag) tags.get(i);
                        Chip chip = (Chip) ((LibraryBaseActivity) fragment2.getActivity()).getLayoutInflater().inflate(2131493185, null);
                        chip.setText(tag.name());
                        fragment2.binding.tagContainer.addView(chip);
                    }
                }
            return;
            case 17:
                // Cases 17 to 28 and default only hand both arguments to library helpers. The
                // argument order varies, for example case 19 takes second as the Context and first
                // as the Intent.
                androidx.activity.n_2._access$addObserverForBackInvoker((FragmentActivity) first, (B_2) second);
            return;
            case 18:
                Context mContext = (Context) first;
                Bundle mExtras = (Bundle) second;
                NotificationJobIntentService.c(mContext, mExtras);
                return;
            case 19:
                SessionTracker.SessionTrackReceiver.a((Context) second, (Intent) first);
            return;
            case 20:
                com.minevel.aiqua.sdk.e_2.b((com.minevel.aiqua.sdk.e_2) first, (Activity) second);
            return;
            case 21:
                com.minevel.aiqua.sdk.h_2.q((Activity) first, (com.minevel.aiqua.sdk.h_2) second);
            return;
            case 22:
                com.minevel.aiqua.sdk.h_2.c((com.minevel.aiqua.sdk.h_2) first, (com.minevel.aiqua.sdk.inapp.model.f_2) second);
            return;
            case 23:
                com.minevel.aiqua.sdk.inapp.ui.d_2.r((JSONObject) first, (com.minevel.aiqua.sdk.inapp.ui.d_2) second);
            return;
            case 24:
                com.minevel.aiqua.sdk.inapp.ui.e_2.l((com.minevel.aiqua.sdk.inapp.ui.f_2) first,
                        (com.minevel.aiqua.sdk.inapp.ui.e_2) second);
            return;
            case 25:
                FileLogger.a((FileLogger) first, (Context) second);
            return;
            case 26:
                com.minevel.internal.aideal.c_2.f((com.minevel.internal.aideal.c_2) first, (Fragment) second);
            return;
            case 27:
                com.minevel.internal.aideal.c_2.m((com.minevel.internal.aideal.c_2) first, (Activity) second);
            return;
            case 28:
                com.minevel.internal.aideal.c_2.c((com.minevel.internal.aideal.c_2) first, (Action) second);
            return;
            default:
                com.minevel.internal.aideal.c_2.e((com.minevel.internal.aideal.c_2) first, (androidx.fragment.app.Fragment) second);
            return;
        }
    }
}
