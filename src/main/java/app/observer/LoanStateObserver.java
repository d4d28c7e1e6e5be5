/*
 * Reacts to LiveData changes for the bookshelf search fragment. Each instance is tied to one
 * fragment and to a kind that fixes how the new value is read. Kinds 0 and 1 take a result list
 * and switch between the empty view and the list views. Kind 0 builds a fresh ShelfAdapter, and
 * kind 1 refreshes the adapter that kind 0 stored. Every other kind takes a Resource and branches
 * on its status ordinal: 2 shows progress, 1 hides it and reports an error, and 0 uses the data.
 * The ordinal-0 paths open member pickers, send lending slips, confirm returns or show loan-date
 * dialogs, and several end by reloading product detail for fragment.searchText.
 */
package app.observer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.SessionManager;
import app.binding.RelativeLayoutBinding;
import app.bookshelf.DialogDismissListener;
import app.bookshelf.MultiTypeAdapter;
import app.db.BookDataStore;
import app.support.ReaderUtils;
import logging.Logger2;
import resource.Resource;
import app.library2.ServiceRegistry;
import android.util.Pair;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.RentalType;
import com.bratatro.mooreader.library.bookshelf.search.AllBookshelfSearchFragment;
import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooreader.ui.popup.LifeCyclePopupWindow;
import com.bratatro.mooservice.model.MooFamilyMember;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroFamilyAudioBookSlip;
import com.bratatro.mooservice.model.v3.BratatroFamilyBookSlip;
import com.bratatro.mooservice.model.v3.BratatroFamilyMember;
import com.bratatro.mooservice.model.v3.BratatroFamilyProductSlip;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;
import com.bratatro.mooservice.model.v3.BratatroMediaItem;
import com.bratatro.mooservice.model.v3.BratatroProductItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public final class LoanStateObserver implements Observer {
    /**
     * Chooses the branch in onChanged. Every value from 8 upward takes the default branch.
     */
    public final int kind;
    public final AllBookshelfSearchFragment fragment;

    public LoanStateObserver(AllBookshelfSearchFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // value is cast outside any try block, so a value of the wrong type for the kind throws
        // ClassCastException out of onChanged.
        switch (kind) {
            case 0: {
                List list = (List) value;
                AllBookshelfSearchFragment fragment = this.fragment;
                ((RelativeLayout) fragment.binding.typeSource).setVisibility(View.GONE);
                // An empty list shows the valueKey empty layout and hides mapStorage and the
                // RecyclerView. Any other size does the reverse; for example, three results hide
                // the empty layout and show both list views.
                if (list.size() == 0) {
                    ((RelativeLayoutBinding) fragment.binding.valueKey).rootLayout.setVisibility(View.VISIBLE);
                    ((LinearLayout) fragment.binding.mapStorage).setVisibility(View.GONE);
                    ((RecyclerView) fragment.binding.contextProvider).setVisibility(View.GONE);
                } else {
                    ((RelativeLayoutBinding) fragment.binding.valueKey).rootLayout.setVisibility(View.GONE);
                    ((LinearLayout) fragment.binding.mapStorage).setVisibility(View.VISIBLE);
                    ((RecyclerView) fragment.binding.contextProvider).setVisibility(View.VISIBLE);
                }

                // buildSectionList fills fragment.sectionTitles from the list. It must run before
                // that field is given to the adapter below.
                fragment.buildSectionList(list);
                ((RecyclerView) fragment.binding.contextProvider).setLayoutManager(fragment.gridLayoutManager2);
                ArrayList sectionTitles = fragment.sectionTitles;
                // A new adapter is created on every kind-0 change and stored in
                // fragment.searchRepository, so kind 1 can update it in place.
                ShelfAdapter adapter = new ShelfAdapter(0);
                new ArrayList<>();
                adapter.items = sectionTitles;
                fragment.searchRepository = adapter;
                // The fragment is set as listener, style and handler, so adapter callbacks go back
                // into it.
                adapter.listener = fragment;
                adapter.style = fragment;
                adapter.handler = fragment;
                ((RecyclerView) fragment.binding.contextProvider).setAdapter(adapter);
                break;
            }
            case 1: {
                List list = (List) value;
                AllBookshelfSearchFragment fragment = this.fragment;
                ((RelativeLayout) fragment.binding.typeSource).setVisibility(View.GONE);
                if (list.size() == 0) {
                    ((RelativeLayoutBinding) fragment.binding.valueKey).rootLayout.setVisibility(View.VISIBLE);
                    ((LinearLayout) fragment.binding.mapStorage).setVisibility(View.GONE);
                    ((RecyclerView) fragment.binding.contextProvider).setVisibility(View.GONE);
                } else {
                    ((RelativeLayoutBinding) fragment.binding.valueKey).rootLayout.setVisibility(View.GONE);
                    ((LinearLayout) fragment.binding.mapStorage).setVisibility(View.VISIBLE);
                    ((RecyclerView) fragment.binding.contextProvider).setVisibility(View.VISIBLE);
                }

                fragment.buildSectionList(list);
                // This needs the adapter that kind 0 stored. Only its items are swapped and
                // notifyDataSetChanged is called; no new adapter or layout manager is created.
                ShelfAdapter adapter = fragment.searchRepository;
                adapter.items = fragment.sectionTitles;
                adapter.notifyDataSetChanged();
                break;
            }
            case 2: {
                Resource resource = (Resource) value;
                // Only the ordinal is compared, so every branch below depends on the declaration
                // order of the Status constants.
                int ordinal = resource.status.ordinal();
                AllBookshelfSearchFragment fragment = this.fragment;
                // Ordinal 2 turns progress on; ordinal 1 hides it and shows the generic error string.
                if (ordinal != 0) {
                    if (ordinal == 2) {
                        fragment.setProgressVisible(true);
                    } else if (ordinal == 1) {
                        fragment.setProgressVisible(false);
                        fragment.showMessage(fragment.getString(2131820941));
                    }
                } else {
                    // invited ends true only if the current user's own entry has beInvited set.
                    boolean invited = false;
                    fragment.setProgressVisible(false);
                    Object data = resource.data;
                    // A success with no data shows an alert built from two string resources
                    // instead of the member picker.
                    if (data == null) {
                        fragment.showAlert(fragment.getString(2131821267), fragment.getString(2131821036));
                    } else {
                        try {
                            List members = (List) data;
                            // pilotName stays empty if no member has familyPilot 1. If several do,
                            // the last one in list order wins.
                            String pilotName = "";
                            for (MooFamilyMember member : (List<MooFamilyMember>) members) {
                                if (member.id.equals(fragment.userInfoHolder.getUserId()) && member.beInvited) {
                                    invited = true;
                                }
                                if (member.familyPilot == 1) {
                                    pilotName = member.nickName;
                                }
                            }

                            // An invited current user gets an alert that names the pilot, and no
                            // picker is built.
                            if (invited) {
                                fragment.showAlert(String.format(fragment.getString(2131821098), pilotName), fragment.getString(2131820970));
                            } else {
                                Context context = fragment.getContext();
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                View view = fragment.getLayoutInflater().inflate(2131492987, null);
                                ArrayList adults = new ArrayList<>();
                                ArrayList children = new ArrayList<>();
                                // Members are sorted by memberType. The current user is skipped,
                                // "adult" goes to adults, "child" goes to children, and any other
                                // type is dropped. For example, [self, B adult, C child, D adult]
                                // gives adults [B, D] and children [C].
                                for (MooFamilyMember member : (List<MooFamilyMember>) members) {
                                    if (member.id.equals(fragment.userInfoHolder.getUserId())) {
                                        continue;
                                    }
                                    if ("adult".equals(member.memberType)) {
                                        adults.add(member);
                                        continue;
                                    }
                                    if ("child".equals(member.memberType)) {
                                        children.add(member);
                                    }
                                }

                                RecyclerView adultList = (RecyclerView) view.findViewById(2131298048);
                                RecyclerView childList = (RecyclerView) view.findViewById(2131298049);
                                fragment.getContext();
                                adultList.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.VERTICAL, false));
                                fragment.getContext();
                                childList.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.VERTICAL, false));
                                // Each list gets its own MultiTypeAdapter whose listener is
                                // FamilyClickListener kind 1. Tapping a member therefore starts
                                // the item lookup for fragment.selectedBook with that member.
                                MultiTypeAdapter adultAdapter = new MultiTypeAdapter(fragment.getContext(), adults, 0);
                                adultAdapter.listener = new FamilyClickListener(fragment, 1);
                                adultList.setAdapter(adultAdapter);
                                MultiTypeAdapter childAdapter = new MultiTypeAdapter(fragment.getContext(), children, 0);
                                childAdapter.listener = new FamilyClickListener(fragment, 1);
                                childList.setAdapter(childAdapter);
                                builder.setView(view);
                                (fragment.loadingDialog2 = builder.create()).show();
                                fragment.loadingDialog2.setCancelable(true);
                            }
                        } catch (Exception e) {
                            // Any failure while reading the members or building the dialog is only
                            // printed. Progress has already been hidden by then.
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            case 3: {
                Resource resource = (Resource) value;
                int ordinal = resource.status.ordinal();
                AllBookshelfSearchFragment fragment = this.fragment;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            fragment.setProgressVisible(true);
                        }
                    } else {
                        fragment.setProgressVisible(false);
                        fragment.showMessage(fragment.getString(2131820941));
                    }
                } else {
                    fragment.setProgressVisible(false);
                    // The data is a Pair of (matching items, chosen borrower), the shape that
                    // ResultConsumer kind 4 posts after the member lookup.
                    Pair pair = (Pair) resource.data;
                    List items = (List) pair.first;
                    MooFamilyMember borrower = (MooFamilyMember) pair.second;
                    // With no items nothing can be lent, so a message is shown and no request is
                    // made.
                    if (items.size() == 0) {
                        fragment.setProgressVisible(false);
                        fragment.showMessage(fragment.getResources().getString(2131820972));
                    } else {
                        RentalViewModel viewModel = fragment.viewModel3;
                        // Only the first item is lent. Any further items in the list are ignored.
                        BaseResource product = (BratatroProductItem) items.get(0);
                        ServiceRegistry apiProvider = viewModel.apiProvider;
                        SessionManager productSource = viewModel.productSource;
                        BookDataStore dataRepository = viewModel.dataRepository;
                        // Loading is posted to reservationLiveData before the slip is built, so
                        // its observers can show progress while the request is in flight.
                        viewModel.reservationLiveData.postValue(Resource.loading(null));
                        Observable observable;
                        // The item's runtime type chooses the slip. A BratatroMediaItem becomes an
                        // audio-book slip sent with postAudioBookSlip and LendCheckMapper kind 0.
                        // Anything else becomes a book slip sent with postBookSlip and
                        // LendCheckMapper kind 1.
                        if (product instanceof BratatroMediaItem) {
                            BratatroFamilyAudioBookSlip slip = new BratatroFamilyAudioBookSlip();
                            // The lender is the family member record that tableG holds for the
                            // signed-in user id. The borrower is the member picked in the dialog.
                            String lenderId = dataRepository.tableG.getFamilyMember(productSource.getUserId()).memberId;
                            slip.setLender(new BratatroFamilyMember(lenderId));
                            String borrowerId = borrower.memberId;
                            slip.setBorrower(new BratatroFamilyMember(borrowerId));
                            String productId = product.id();
                            slip.setLenderMediaItem(new BratatroMediaItem(productId));
                            // Both slip types are sent with the loan status "borrowed".
                            slip.setLoanStatus("borrowed");
                            observable = apiProvider.getMooService().getApi().postAudioBookSlip(slip).concatMap(new LendCheckMapper(viewModel, 0)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                        } else {
                            BratatroFamilyBookSlip slip = new BratatroFamilyBookSlip();
                            String lenderId = dataRepository.tableG.getFamilyMember(productSource.getUserId()).memberId;
                            slip.setLender(new BratatroFamilyMember(lenderId));
                            String borrowerId = borrower.memberId;
                            slip.setBorrower(new BratatroFamilyMember(borrowerId));
                            String productId = product.id();
                            slip.setLenderLibraryItem(new BratatroLibraryItem(productId));
                            slip.setLoanStatus("borrowed");
                            observable = apiProvider.getMooService().getApi().postBookSlip(slip).concatMap(new LendCheckMapper(viewModel, 1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                        }

                        // ResultConsumer kind 0 turns the mapped Boolean into a success, or into
                        // an error with an empty message, on reservationLiveData. Kind 1 posts the
                        // exception's message there instead.
                        observable.subscribe(new ResultConsumer(viewModel, 0), new ResultConsumer(viewModel, 1));
                    }
                }
                break;
            }
            case 4: {
                Resource resource = (Resource) value;
                Status status = resource.status;
                String message = resource.message;
                int ordinal = status.ordinal();
                AllBookshelfSearchFragment fragment = this.fragment;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            fragment.setProgressVisible(true);
                        }
                    } else {
                        fragment.setProgressVisible(false);
                        // An empty message falls back to the generic error string, so an error
                        // posted with "" still shows text. Kind 6 shows resource.message
                        // unchanged.
                        fragment.showMessage(message.equals("") ? fragment.getString(2131820941) : message);
                    }
                } else {
                    fragment.setProgressVisible(false);
                    // On success, the member dialog and the popup are closed if they exist,
                    // typeSource is shown again, and product detail is reloaded for the current
                    // search text.
                    Dialog dialog = fragment.loadingDialog2;
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    LifeCyclePopupWindow popupWindow = fragment.popupWindow;
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                    ((RelativeLayout) fragment.binding.typeSource).setVisibility(View.VISIBLE);
                    fragment.viewModel3.loadProductDetail(fragment.searchText);
                }
                break;
            }
            case 5: {
                Resource resource = (Resource) value;
                int ordinal = resource.status.ordinal();
                AllBookshelfSearchFragment fragment = this.fragment;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            fragment.setProgressVisible(true);
                        }
                    } else {
                        fragment.setProgressVisible(false);
                        fragment.showMessage(resource.message);
                    }
                } else {
                    fragment.setProgressVisible(false);
                    // The data is a Pair of (slips, rentalType). The rentalType ordinal decides
                    // whether the lender or the borrower is named.
                    Pair pair = (Pair) resource.data;
                    List slips = (List) pair.first;
                    RentalType rentalType = (RentalType) pair.second;
                    int typeOrdinal = rentalType.ordinal();
                    // Ordinal 2 names the borrower and uses listener kind 0. Ordinal 1 names the
                    // lender and uses listener kind 1. Any other ordinal does nothing beyond
                    // hiding progress.
                    if (typeOrdinal != 1) {
                        if (typeOrdinal == 2) {
                            fragment.setProgressVisible(false);
                            // Only zero or one slip is handled: none shows a message, and exactly
                            // one asks for confirmation. Two or more slips show nothing.
                            if (slips.size() == 0) {
                                fragment.showMessage(fragment.getResources().getString(2131820977));
                            } else if (slips.size() == 1) {
                                // The format string is filled with the selected book title and the
                                // borrower's nickname from the single slip. The confirmation
                                // button text comes from a separate string resource.
                                String text = String.format(fragment.getResources().getString(2131820969), fragment.selectedBook.bookTitle, ((BratatroFamilyProductSlip) slips.get(0)).borrower().user().nickName());
                                RentalDialogListener listener = new RentalDialogListener(fragment, slips, rentalType, 0);
                                ((LibraryBaseActivity) fragment.getActivity()).showConfirmDialog(text, fragment.getString(2131820758), listener);
                            }
                        }
                    } else {
                        fragment.setProgressVisible(false);
                        if (slips.size() == 0) {
                            fragment.showMessage(fragment.getResources().getString(2131820974));
                        } else if (slips.size() == 1) {
                            String text = String.format(fragment.getResources().getString(2131820968), fragment.selectedBook.bookTitle, ((BratatroFamilyProductSlip) slips.get(0)).lender().user().nickName());
                            // On confirm, listener kind 1 turns progress on before calling
                            // returnSlip, while kind 0 calls returnSlip directly.
                            RentalDialogListener listener = new RentalDialogListener(fragment, slips, rentalType, 1);
                            ((LibraryBaseActivity) fragment.getActivity()).showConfirmDialog(text, fragment.getString(2131820758), listener);
                        }
                    }
                }
                break;
            }
            case 6: {
                Resource resource = (Resource) value;
                int ordinal = resource.status.ordinal();
                AllBookshelfSearchFragment fragment = this.fragment;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            fragment.setProgressVisible(true);
                        }
                    } else {
                        fragment.setProgressVisible(false);
                        // Unlike kind 4, the error text is shown as given, with no fallback for an
                        // empty message.
                        fragment.showMessage(resource.message);
                    }
                } else {
                    // The success handling matches kind 4: dismiss the dialog and popup if
                    // present, show typeSource and reload product detail.
                    fragment.setProgressVisible(false);
                    Dialog dialog = fragment.loadingDialog2;
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    LifeCyclePopupWindow popupWindow = fragment.popupWindow;
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                    ((RelativeLayout) fragment.binding.typeSource).setVisibility(View.VISIBLE);
                    fragment.viewModel3.loadProductDetail(fragment.searchText);
                }
                break;
            }
            case 7: {
                Resource resource = (Resource) value;
                int ordinal = resource.status.ordinal();
                AllBookshelfSearchFragment fragment = this.fragment;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            Logger2.log();
                            fragment.setProgressVisible(true);
                        }
                    } else {
                        Logger2.log();
                        // Errors here show as a short Toast of the message, not through
                        // showMessage, and progress is hidden afterwards.
                        Toast.makeText(fragment.getContext(), resource.message, Toast.LENGTH_SHORT).show();
                        fragment.setProgressVisible(false);
                    }
                } else {
                    try {
                        Logger2.log();
                        // data must be a MooBizUserItem. Any failure from here to the reload is
                        // printed and the rest of the block is skipped.
                        MooBizUserItem item = (MooBizUserItem) resource.data;
                        ((LibraryBaseActivity) fragment.getActivity()).sendStatusUpdateBroadcast();
                        ((LibraryBaseActivity) fragment.getActivity()).sendBorrowUpdateBroadcast();
                        Context context = fragment.getContext();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        View view = fragment.getLayoutInflater().inflate(2131493184, null);
                        TextView startedText = (TextView) view.findViewById(2131298451);
                        TextView returnedText = (TextView) view.findViewById(2131298662);
                        // The start and return dates are both formatted with the pattern
                        // yyyy/MM/dd.
                        startedText.setText(ReaderUtils.formatDateWithPattern(item.startedAt(), "yyyy/MM/dd"));
                        returnedText.setText(ReaderUtils.formatDateWithPattern(item.returnedAt(), "yyyy/MM/dd"));
                        builder.setView(view);
                        AlertDialog dialog = builder.show();
                        // Both buttons in the dialog close it, through DialogDismissListener kinds
                        // 8 and 9.
                        view.findViewById(2131296536).setOnClickListener(new DialogDismissListener(dialog, 8));
                        view.findViewById(2131297132).setOnClickListener(new DialogDismissListener(dialog, 9));
                        ((RelativeLayout) fragment.binding.typeSource).setVisibility(View.VISIBLE);
                        fragment.viewModel3.loadProductDetail(fragment.searchText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // These two calls run whether or not the block above threw, so every success
                    // value ends with progress hidden and the help page shown.
                    fragment.setProgressVisible(false);
                    fragment.showHelpPage();
                }
                break;
            }
            default: {
                Resource resource = (Resource) value;
                Status status = resource.status;
                String message = resource.message;
                int ordinal = status.ordinal();
                AllBookshelfSearchFragment fragment = this.fragment;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            Logger2.log();
                            fragment.setProgressVisible(true);
                        }
                    } else {
                        // Errors here show a dialog containing the message and a close button
                        // (DialogDismissListener kind 11) instead of a Toast.
                        Logger2.log();
                        Context context = fragment.getContext();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        View view = fragment.getLayoutInflater().inflate(2131493181, null);
                        ((TextView) view.findViewById(2131298657)).setText(message);
                        builder.setView(view);
                        AlertDialog dialog = builder.show();
                        view.findViewById(2131296536).setOnClickListener(new DialogDismissListener(dialog, 11));
                        fragment.setProgressVisible(false);
                    }
                } else {
                    try {
                        Logger2.log();
                        // A success shows only the item's end date in yyyy/MM/dd. Unlike kind 7,
                        // it sends no broadcasts and does not reload product detail.
                        MooBizUserItem item = (MooBizUserItem) resource.data;
                        Context context = fragment.getContext();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        View view = fragment.getLayoutInflater().inflate(2131493182, null);
                        ((TextView) view.findViewById(2131298507)).setText(ReaderUtils.formatDateWithPattern(item.endedAt(), "yyyy/MM/dd"));
                        builder.setView(view);
                        AlertDialog dialog = builder.show();
                        view.findViewById(2131296536).setOnClickListener(new DialogDismissListener(dialog, 10));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    fragment.setProgressVisible(false);
                }
                break;
            }
        }

    }
}
