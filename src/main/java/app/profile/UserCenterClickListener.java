/*
 * Turns taps on the user-centre screen into actions. One listener is created per control with an
 * integer action code, and onClick switches on that code to open a screen, a web page, a dialog or
 * an email chooser. Each branch works through the UserFragment it holds, which supplies the
 * context, the host activity, the signed-in user data, the shared preferences, the scan launcher
 * and the view binding. Some branches hand the next step to other listeners. The logout
 * confirmation and the browser warning use UserCenterDialogClickListener: its code 0 opens
 * default-app settings, and code 2 falls to the branch that calls deleteDeviceAndReload.
 */
package app.profile;

import app.bookdetails.DismissDialogClickListener;
import app.bookshelf4.ActionClickListener2;
import app.dialog.DismissHandler;
import app.reader.ui.IntroDialog;
import app.remote.ReaderUtils;
import com.journeyapps.barcodescanner.ScanOptions;
import app.sync.ImageStore;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.OAuthRouterActivity;
import com.bratatro.mooreader.library.user.AccountSettingActivity;
import com.bratatro.mooreader.library.user.CustomScannerActivity;
import com.bratatro.mooreader.library.user.FeedbackActivity;
import com.bratatro.mooreader.library.user.MemberClassActivity;
import com.bratatro.mooreader.library.user.ReaderSettingActivity;
import com.bratatro.mooreader.library.user.TrailRecordActivity;
import com.bratatro.mooreader.library.user.appsetting.AppSettingActivity;
import com.bratatro.mooreader.library.user.family.FamilyFragment;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserBorrowRecordActivity;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserCollectionActivity;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserCurrentBorrowActivity;
import com.bratatro.mooreader.library.user.wishlist.WishlistActivity;

import java.util.HashSet;
import java.util.Set;

public final class UserCenterClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Codes 0 to 20 have their own cases, and any other value,
     * negative included, takes the default email branch.
     */
    public final int action;
    /**
     * Every branch reads this fragment, so the listener must only fire while the fragment is
     * attached. When it is detached, getContext and getActivity return null and most branches
     * would throw.
     */
    public final UserFragment fragment;

    public UserCenterClickListener(UserFragment userFragment, int i) {
        this.action = i;
        this.fragment = userFragment;
    }

    @Override
    public final void onClick(View view) {
        // The switch returns or throws from every case, so exactly one action runs per tap.
        int i = this.action;
        UserFragment userFragment = this.fragment;
        switch (i) {
            // The cast requires the host to be a LibraryActivity, otherwise a ClassCastException
            // is thrown before the family screen is shown.
            case 0:
                ((LibraryActivity) ((LibraryBaseActivity) userFragment.getActivity())).showFragment(new FamilyFragment(), "a");
                return;
            case 1:
                // Calling getClass on userStore throws a NullPointerException if the store is
                // null, so the help page opens only when the store exists.
                userFragment.userStore.getClass();
                userFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://help.bratatro.com/zh-TW/")));
                return;
            case 2:
                // Used only in the non-demonstration branch. It warns that logging out deletes
                // downloaded files and reading data not yet synced, and suggests syncing first.
                String str = "提醒您，登出帳號會刪除已下載的文件與尚未同步的閱讀資料，建議您先點擊同步再登出。";
                // Demonstration accounts get an input dialog instead of the warning, and the typed
                // text reaches ActionClickListener2 code 17 through the EditText passed to it. A
                // null membershipType would throw here.
                if (userFragment.userStore.user.membershipType.equals("demonstration")) {
                    AlertDialog.Builder demoBuilder = new AlertDialog.Builder(userFragment.getContext());
                    View inputView = LayoutInflater.from(userFragment.getContext()).inflate(2131493107, null);
                    EditText editText = (EditText) inputView.findViewById(2131298498);
                    demoBuilder.setView(inputView);
                    demoBuilder.setPositiveButton(userFragment.getString(2131820774), new ActionClickListener2(17, userFragment, editText));
                    demoBuilder.setNegativeButton("取消", new DialogClickListener(16));
                    demoBuilder.show();
                    return;
                }
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(userFragment.getContext());
                builder.setTitle(userFragment.getString(2131820774));
                builder.setMessage(str);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                // With cancelable false, back and outside taps do not close the dialog, so the
                // user must pick one of the two buttons.
                builder.setCancelable(false);
                // Code 2 has no case of its own in UserCenterDialogClickListener, so it takes that
                // class's default branch, which calls deleteDeviceAndReload on the host activity.
                builder.setPositiveButton(userFragment.getString(2131820774), new UserCenterDialogClickListener(userFragment, 2));
                builder.setNegativeButton("取消", new DialogClickListener(17));
                builder.show();
                return;
            case 3:
                userFragment.getClass();
                userFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://next.bratatro.com/zh-TW/member/profile")));
                return;
            case 4:
                ScanOptions scanOptions = new ScanOptions();
                // Leaves the scanner free to rotate instead of locking it to one orientation.
                scanOptions.addExtra("SCAN_ORIENTATION_LOCKED", Boolean.valueOf(false));
                scanOptions.setCaptureActivity(CustomScannerActivity.class);
                // The scan result comes back through the launcher registered on the fragment, not
                // through this listener.
                userFragment.resultLauncher.launch(scanOptions);
                return;
            case 5:
                userFragment.getClass();
                // Started through the host activity's startActivityForResult, so the result
                // reaches the activity's onActivityResult rather than the fragment's. Cases 6, 7,
                // 9, 10 and 16 work the same way.
                Intent intent = new Intent(userFragment.getContext(), AccountSettingActivity.class);
                ((LibraryBaseActivity) userFragment.getActivity()).startActivityForResult(intent, 59237);
                return;
            case 6:
                userFragment.getClass();
                Intent intent2 = new Intent(userFragment.getActivity(), MooBizUserCollectionActivity.class);
                ((LibraryBaseActivity) userFragment.getActivity()).startActivityForResult(intent2, 59234);
                return;
            case 7:
                userFragment.getClass();
                Intent intent3 = new Intent(userFragment.getActivity(), MooBizUserBorrowRecordActivity.class);
                ((LibraryBaseActivity) userFragment.getActivity()).startActivityForResult(intent3, 59235);
                return;
            case 8:
                // Built before the browser check so that both the warning dialog's continue button
                // and the direct path launch the same intent.
                Intent loginIntent = new Intent(userFragment.getContext(), OAuthRouterActivity.class);
                loginIntent.putExtra("refreshOnly", false);
                // Set true when the default handler for web links is any one of the four packages
                // listed below.
                boolean isFirefox = false;
                try {
                    PackageManager mgr = userFragment.getContext().getPackageManager();
                    Intent br1 = new Intent("android.intent.action.VIEW");
                    br1.setData(Uri.parse("http://www.google.com"));
                    // MATCH_DEFAULT_ONLY resolves to the app that would open the link without
                    // asking. With no default set, the system chooser resolves instead, and its
                    // package is not in the set. If nothing resolves, r is null, the next line
                    // throws, and the catch leaves the flag false.
                    ResolveInfo r = mgr.resolveActivity(br1, PackageManager.MATCH_DEFAULT_ONLY);
                    String packageName = r.activityInfo.packageName;
                    Set<String> supportedPackages = new HashSet<>();
                    supportedPackages.add("com.android.chrome");
                    supportedPackages.add("com.sec.android.app.sbrowser");
                    supportedPackages.add("com.opera.browser");
                    supportedPackages.add("org.mozilla.firefox");
                    if (supportedPackages.contains(packageName)) {
                        isFirefox = true;
                    }
                } catch (Exception ignored) {
                }
                // When ReaderUtils.isPb1041Device is true, the browser check is skipped.
                // Otherwise, without a listed default browser, a dialog offers to open default-app
                // settings (UserCenterDialogClickListener code 0) or to continue with loginIntent
                // through ActionClickListener2 code 16.
                if (!isFirefox && !ReaderUtils.isPb1041Device()) {
                    ((LibraryBaseActivity) userFragment.getActivity()).showDialogWithButtons(userFragment.getString(2131820598),
                            "為確保您的帳號安全，建議先安裝主流瀏覽器（如：Chrome），"
                                    + "並將其設定為預設瀏覽器應用程式後，再進行登入。",
                            "前往設定", new UserCenterDialogClickListener(userFragment, 0),
                            "繼續登入", new ActionClickListener2(16, userFragment, loginIntent), true);
                    return;
                }
                // Reached when the default browser is listed or the device check passes, so
                // sign-in starts at once with no dialog.
                userFragment.startActivity(loginIntent);
                return;
            case 9:
                userFragment.getClass();
                Intent intent5 = new Intent(userFragment.getContext(), WishlistActivity.class);
                userFragment.getActivity().startActivityForResult(intent5, 59219);
                return;
            case 10:
                userFragment.getClass();
                Intent intent6 = new Intent(userFragment.getContext(), MemberClassActivity.class);
                userFragment.getActivity().startActivityForResult(intent6, 59219);
                return;
            case 11:
                // Runs whatever click listener is set on that bound button, so this control
                // behaves exactly like that one.
                userFragment.binding.buttonForAction8.callOnClick();
                return;
            case 12:
                BarcodeFormat barcodeFormat = BarcodeFormat.QR_CODE;
                String content = userFragment.userStore.user.email;
                View qrView = LayoutInflater.from(userFragment.getContext()).inflate(2131493163, null);
                AlertDialog.Builder qrBuilder = new AlertDialog.Builder(userFragment.getContext());
                try {
                    int screenWidthPix = ImageStore.getScreenWidth(userFragment.getContext());
                    ((Activity) userFragment.getContext()).getWindowManager().getDefaultDisplay().getSize(new Point());
                    // The QR side is a fraction of the screen width. For a 1080 px wide screen,
                    // 0.8 gives 864 px, or 756 px when isLargeScreen selects 0.7, and the int cast
                    // drops any fraction.
                    double percent = 0.8;
                    if (ReaderUtils.isLargeScreen(userFragment.getContext())) {
                        percent = 0.7;
                    }
                    int qrPix = (int) (screenWidthPix * percent);
                    // The encoder can return a matrix larger than requested, so the bitmap size is
                    // taken from the matrix rather than from qrPix.
                    BitMatrix bitmatrix = new MultiFormatWriter().encode(content, barcodeFormat, qrPix, qrPix, null);
                    int w = bitmatrix.getWidth();
                    int h = bitmatrix.getHeight();
                    // RGB_565 has no alpha channel and stores the black and white pixels at half
                    // the memory of ARGB_8888.
                    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                    for (int x = 0; x < w; x++) {
                        for (int y = 0; y < h; y++) {
                            // Each set module becomes black and each clear one white, one pixel at
                            // a time. For an 864 by 864 matrix that is 746,496 setPixel calls.
                            bitmap.setPixel(x, y, bitmatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                        }
                    }
                    qrBuilder.setView(qrView);
                    AlertDialog dialog1 = qrBuilder.create();
                    ((ImageView) qrView.findViewById(2131297218)).setImageBitmap(bitmap);
                    qrView.findViewById(2131297134).setOnClickListener(new DismissDialogClickListener(dialog1, 15));
                    // A transparent window background (colour 0) lets the inflated layout show
                    // without the default dialog frame behind it.
                    dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    try {
                        WindowManager.LayoutParams lp = ((LibraryBaseActivity) userFragment.getActivity()).getWindow().getAttributes();
                        // Forces the host window to full brightness. Any failure here is only
                        // printed, and the dialog still opens.
                        lp.screenBrightness = 1.0f;
                        ((LibraryBaseActivity) userFragment.getActivity()).getWindow().setAttributes(lp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog1.show();
                    // Set after show. DismissHandler code 11 runs whenever the dialog closes,
                    // including through the close button wired above.
                    dialog1.setOnDismissListener(new DismissHandler(userFragment, 11));
                    return;
                } catch (WriterException ex) {
                    ex.printStackTrace();
                    // An encoding failure is rethrown unchecked, so it propagates out of onClick
                    // instead of being dropped.
                    throw new RuntimeException(ex);
                }
            case 13:
                userFragment.getClass();
                Intent intent11 = new Intent(userFragment.getContext(), TrailRecordActivity.class);
                userFragment.getActivity().startActivity(intent11);
                return;
            case 14:
                AlertDialog.Builder contactBuilder = new AlertDialog.Builder(userFragment.getContext());
                View contactView = userFragment.getLayoutInflater().inflate(2131493178, null);
                contactBuilder.setView(contactView);
                // show returns the created dialog, which the close button needs in order to
                // dismiss it. The button is wired after the dialog is already visible.
                AlertDialog contactDialog = contactBuilder.show();
                contactView.findViewById(2131297135)
                        .setOnClickListener(new DismissDialogClickListener(contactDialog, 16));
                return;
            case 15:
                userFragment.getClass();
                userFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(userFragment.getString(2131821192))));
                return;
            case 16:
                Intent intent7 = new Intent(userFragment.getActivity(), MooBizUserCurrentBorrowActivity.class);
                Bundle bundle1 = new Bundle();
                SharedPreferences mooBizBrataTroSP = (SharedPreferences) userFragment.preferences.value;
                // Passes the stored reservation limit to the borrow screen, falling back to 10
                // when the preference has never been written.
                bundle1.putInt("limit", mooBizBrataTroSP.getInt("moobiz_borrow_reservation_limit", 10));
                intent7.putExtras(bundle1);
                ((LibraryBaseActivity) userFragment.getActivity()).startActivityForResult(intent7, 59232);
                return;
            case 17:
                userFragment.getClass();
                Intent intent8 = new Intent(userFragment.getContext(), AppSettingActivity.class);
                // Started from the fragment rather than the activity, so the result for request
                // 59224 is delivered to the fragment's onActivityResult.
                userFragment.startActivityForResult(intent8, 59224);
                return;
            case 18:
                userFragment.getClass();
                Intent intent9 = new Intent(userFragment.getContext(), ReaderSettingActivity.class);
                userFragment.getActivity().startActivity(intent9);
                return;
            case 19:
                userFragment.getClass();
                // Both arguments come from getContext, which must be a FragmentActivity or the
                // cast throws.
                new IntroDialog(userFragment.getContext(), (FragmentActivity) userFragment.getContext(), 1, false).show();
                return;
            case 20:
                userFragment.getClass();
                Intent intent10 = new Intent(userFragment.getContext(), FeedbackActivity.class);
                Bundle mooBizBundle = new Bundle();
                // The feedback screen receives the signed-in user's email under the "email" key.
                mooBizBundle.putString("email", userFragment.userStore.user.email);
                intent10.putExtras(mooBizBundle);
                userFragment.startActivity(intent10);
                return;
            default:
                // The mailto selector limits the chooser to apps that handle email, while the SEND
                // intent carries the recipient, subject and body.
                Intent emailSelectorIntent = new Intent("android.intent.action.SENDTO");
                emailSelectorIntent.setData(Uri.parse("mailto:"));
                Intent emailIntent = new Intent("android.intent.action.SEND");
                // The recipient is read from preferences. If the key is absent, the array holds a
                // single null.
                emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{((SharedPreferences) userFragment.preferences.value).getString("moobiz_user_contact_email", null)});
                emailIntent.putExtra("android.intent.extra.SUBJECT", userFragment.getString(2131821529));
                String emailContext = userFragment.getString(2131821528);
                String departments = userFragment.userStore.user.mooBizMeData.getDepartmentsString();
                String memberName = userFragment.userStore.user.mooBizMeData.getName();
                // The departments string fills the format's first placeholder and the member name
                // its second. mooBizMeData must be non-null, or this branch throws before the
                // chooser opens.
                emailIntent.putExtra("android.intent.extra.TEXT", String.format(emailContext, departments, memberName));
                emailIntent.setSelector(emailSelectorIntent);
                userFragment.startActivity(Intent.createChooser(emailIntent, ""));
                return;
        }
    }
}
