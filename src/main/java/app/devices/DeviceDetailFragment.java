/*
 * Shows one device's name, type and date, and lets the user rename it and, unless it is the device
 * in use, delete it. Arguments read in onCreate fill the text views in onViewCreated. A detail
 * view model scoped to this fragment provides the detail and save streams that
 * DeviceDetailObserver watches. A list view model scoped to the activity is what those observers
 * use to pass renames and deletions back to the device list. Clicks go to DeviceClickListener with
 * actions 0 to 2.
 */
package app.devices;

import app.oblanex.TrailRecordBinding;

import app.support.ReaderUtils;

import app.viewmodel.ViewModelFactory;

import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;

public class DeviceDetailFragment extends BaseLibraryFragment {
    public TrailRecordBinding binding;
    /**
     * Scoped to this fragment, so it lives only as long as the fragment does.
     */
    public DeviceDetailViewModel detailViewModel;
    public String deviceId;
    /**
     * Replaced after a successful rename in DeviceDetailObserver, so later rename and delete
     * dialogs show the new name.
     */
    public String deviceName;
    public String deviceType;
    public ViewModelFactory viewModelFactory;
    /**
     * Obtained from the activity's provider, so it is shared with anything else that gets
     * DeviceListViewModel from the same activity; this is how changes made here reach the list.
     */
    public DeviceListViewModel listViewModel;
    public String addDate;
    /**
     * Set when the device's ID matches the activity's current device ID; it hides the delete
     * button.
     */
    public boolean isCurrentDevice;

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, every string stays null and isCurrentDevice stays false.
        if (getArguments() != null) {
            this.deviceName = getArguments().getString("deviceName");
            this.deviceType = getArguments().getString("deviceType");
            this.addDate = getArguments().getString("addDate");
            this.deviceId = getArguments().getString("deviceId");
            this.isCurrentDevice = getArguments().getBoolean("isCurrentDevice");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_device_detail, viewGroup, false);
        // i holds the last looked-up ID, so the exception can report which view is missing.
        int i = R.id.btn_delete;
        Button button = (Button) ReaderUtils.findViewByIdRecursive(inflate, R.id.btn_delete);
        if (button != null) {
            i = R.id.device_detail_content;
            // These two containers are only checked for presence and are not kept in the binding.
            if ((LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.device_detail_content) != null) {
                i = R.id.layout_edit_device;
                LinearLayout linearLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.layout_edit_device);
                if (linearLayout != null) {
                    i = R.id.layout_last_connected_device;
                    if ((LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.layout_last_connected_device) != null) {
                        i = R.id.text_device_id;
                        TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.text_device_id);
                        if (textView != null) {
                            i = R.id.text_last_connected;
                            TextView textView2 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.text_last_connected);
                            if (textView2 != null) {
                                i = R.id.text_type;
                                TextView textView3 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.text_type);
                                if (textView3 != null) {
                                    i = R.id.toolbar;
                                    MooToolbar mooToolbar = (MooToolbar) ReaderUtils.findViewByIdRecursive(inflate, R.id.toolbar);
                                    if (mooToolbar != null) {
                                        this.binding = new TrailRecordBinding((RelativeLayout) inflate, button, linearLayout, textView, textView2, textView3, mooToolbar);
                                        return inflate;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null; the message names the resource for the last tried
        // ID.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        // Clears the view references at the same point where observers tied to
        // getViewLifecycleOwner stop receiving updates.
        this.binding = null;
    }

    @Override // com.bratatro.mooreader.library.BaseLibraryFragment
    public final String getSimpleClassName() {
        // The fixed string equals the class's simple name, which DeviceListClickListener also uses
        // as the fragment's tag and back-stack name.
        return "DeviceDetailFragment";
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The factory comes from the base fragment's component and is reused for both providers.
        ViewModelFactory factory = getComponent().createViewModelFactory();
        this.viewModelFactory = factory;
        this.detailViewModel = new ViewModelProvider(this, factory).get(DeviceDetailViewModel.class);
        this.listViewModel = new ViewModelProvider((LibraryBaseActivity) getActivity(), this.viewModelFactory).get(DeviceListViewModel.class);
        ((TextView) this.binding.footerBinding).setText(this.deviceName);
        ((TextView) this.binding.disabledStates).setText(this.deviceType);
        ((TextView) this.binding.contentBinding).setText(this.addDate);
        ((MooToolbar) this.binding.pressedStates).setTitle(this.deviceName);
        ((MooToolbar) this.binding.pressedStates).setNavigationOnClickListener(new DeviceClickListener(this, 0));
        // GONE also removes the button's space from the layout; its listener is still attached
        // below but cannot be clicked.
        if (this.isCurrentDevice) {
            ((Button) this.binding.recordsBinding).setVisibility(View.GONE);
        }
        // Tying both observers to the view lifecycle stops delivery after onDestroyView, when
        // binding becomes null.
        this.detailViewModel.detailLiveData.observe(getViewLifecycleOwner(), new DeviceDetailObserver(this, 0));
        this.detailViewModel.saveLiveData.observe(getViewLifecycleOwner(), new DeviceDetailObserver(this, 1));
        ((LinearLayout) this.binding.accentStates).setOnClickListener(new DeviceClickListener(this, 1));
        ((Button) this.binding.recordsBinding).setOnClickListener(new DeviceClickListener(this, 2));
    }
}
