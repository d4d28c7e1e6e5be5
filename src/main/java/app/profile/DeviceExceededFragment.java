/*
 * Shows the device list passed in the fragment arguments, lets the user pick one row, and confirms
 * the choice through a dialog. onCreateView builds the view binding. onViewCreated then reads the
 * list, creates the view model, attaches a ChoiceListAdapter and wires three
 * DeviceExceededClickListener instances: 0 for rows, 1 for the image and 2 for the button. Those
 * listeners read binding, devices and adapter directly, so all three must be assigned before the
 * views become clickable.
 */
package app.profile;

import androidx.lifecycle.ViewModelProvider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.binding.DeviceExceededBinding;
import app.bookshelf3.MultiDispatch;
import app.picker.ChoiceListAdapter;
import app.support.ReaderUtils;
import app.viewmodel.ViewModelFactory;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.BaseLibraryFragment;

import java.util.ArrayList;

public class DeviceExceededFragment extends BaseLibraryFragment {
    public DeviceExceededBinding binding;
    /**
     * Its layoutId field serves as the selected row index, which DeviceExceededClickListener reads
     * when the button is pressed.
     */
    public ChoiceListAdapter adapter;
    public ViewModelFactory viewModelFactory;
    public DeviceExceededViewModel viewModel;
    /**
     * Taken from the "deviceList" argument and indexed by the adapter's selection to find the
     * device shown in the confirmation dialog.
     */
    public ArrayList devices;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(2131492984, viewGroup, false);
        // missingId is advanced before each lookup, so when a lookup returns null the exception
        // names the first absent view. Later lookups only run if earlier ones succeeded.
        int missingId = 2131296583;
        Button button = (Button) ReaderUtils.findViewByIdRecursive(view, 2131296583);
        if (button != null) {
            missingId = 2131297133;
            BasicIconImage basicIconImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, 2131297133);
            if (basicIconImage != null) {
                missingId = 2131297735;
                ListView listView = (ListView) ReaderUtils.findViewByIdRecursive(view, 2131297735);
                if (listView != null) {
                    // The layout's root must be a RelativeLayout for this cast to succeed.
                    RelativeLayout relativeLayout = (RelativeLayout) view;
                    this.binding = new DeviceExceededBinding(relativeLayout, button, basicIconImage, listView);
                    return relativeLayout;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // After this point binding is null, so the click listeners, which read it, must not run
        // once the view is gone.
        this.binding = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Detaching finishes the host activity, so leaving this fragment also closes the screen it
        // sits in, unless the activity is only being recreated.
        if (!getActivity().isChangingConfigurations()) {
            getActivity().finish();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The factory is fetched each time a view is created; for the same owner,
        // ViewModelProvider returns the view model already in its store.
        this.viewModelFactory = getComponent().createViewModelFactory();
        // Requires arguments holding a serializable ArrayList under "deviceList"; with no
        // arguments, getArguments() returns null and this line throws.
        this.devices = (ArrayList) getArguments().getSerializable("deviceList");
        ViewModelFactory viewModelFactory2 = this.viewModelFactory;
        ViewModelProvider provider = new ViewModelProvider(this, viewModelFactory2);
        this.viewModel = provider.get(DeviceExceededViewModel.class);
        // State changes go to MultiDispatch with code 22, and only while the view lifecycle is
        // active.
        this.viewModel.state.observe(getViewLifecycleOwner(), new MultiDispatch(this, 22));
        ArrayList arrayList = this.devices;
        DeviceExceededClickListener deviceExceededClickListener = new DeviceExceededClickListener(this, 0);
        ChoiceListAdapter choiceListAdapter = new ChoiceListAdapter(2);
        // The selection index starts at -1, before any row has been chosen.
        choiceListAdapter.layoutId = -1;
        choiceListAdapter.inflater = getContext();
        choiceListAdapter.items = arrayList;
        // Row clicks use listener code 0, which enables the confirm button.
        choiceListAdapter.source = deviceExceededClickListener;
        this.adapter = choiceListAdapter;
        this.binding.list.setAdapter(this.adapter);
        this.binding.image.setOnClickListener(new DeviceExceededClickListener(this, 1));
        this.binding.button.setOnClickListener(new DeviceExceededClickListener(this, 2));
    }

    @Override
    public final String getSimpleClassName() {
        return "DeviceExceededFragment";
    }
}
