/*
 * Renders family screen state from LiveData Resources, with the observer kind fixed at
 * construction. Kind 0 renders the family itself: on success it hides the progress dialog and
 * makes visible the layout for the reported FamilyStatus. Kind 0 shows the dialog while loading,
 * shows a message on error and opens login when offline. Every other kind handles those states the
 * same way, except that success calls the fragment's refreshFamily instead of reading the data.
 * Null values and status ordinal 3 cause no change.
 */
package family;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.bratatro.mooreader.library.user.family.FamilyFragment;
import com.bratatro.mooservice.data.FamilyMemberType;
import com.bratatro.mooservice.data.FamilyStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import logging.Logger2;
import android.util.Pair;
import resource.Resource;

public final class FamilyStateObserver implements Observer {
    /**
     * Kind 0 expects Resources whose data is a Pair of FamilyStatus and member list; the other
     * kinds never read the data.
     */
    public final int type;
    public final FamilyFragment fragment;

    public FamilyStateObserver(FamilyFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object data) {
        switch (this.type) {
            case 0: {
                Resource stateData = (Resource) data;
                // A null value is skipped without touching the UI.
                if (stateData != null) {
                    // status ordinals: 0 success, 1 error, 2 loading, 4 offline
                    switch (stateData.status.ordinal()) {
                        // Success data must be a Pair whose first is a FamilyStatus and whose
                        // second is a List of FamilyMember; any other shape throws
                        // ClassCastException.
                        case 0: {
                            this.fragment.ensureDialog().dismiss();
                            Pair familyGroupInfo = (Pair) stateData.data;

                            Object members = familyGroupInfo.second;
                            FamilyStatus status = (FamilyStatus) familyGroupInfo.first;

                            // A FamilyStatus value other than the three listed changes no layout,
                            // though the dialog has already been dismissed.
                            switch (status) {
                                case NONE: {
                                    // Each case only sets its own layout visible and leaves the
                                    // other layouts as they are.
                                    this.fragment.binding.noFamilyLayout.setVisibility(View.VISIBLE);
                                    break;
                                }
                                case INVITING: {
                                    this.fragment.binding.invitingLayout.setVisibility(View.VISIBLE);
                                    FamilyMember pilot = null;
                                    Iterator iterator = ((List) members).iterator();

                                    // The search stops at the first member flagged as pilot, so
                                    // any later pilot in the list is ignored.
                                    while (iterator.hasNext()) {
                                        FamilyMember candidate = (FamilyMember) iterator.next();
                                        if (candidate.isPilot) {
                                            pilot = candidate;
                                            break;
                                        }
                                    }

                                    FamilyMember member = pilot;
                                    // The pilot's user name is the format argument for string
                                    // resource 2131821098.
                                    String message = this.fragment.getString(2131821098, new Object[]{member.userName});
                                    this.fragment.binding.invitingText.setText(message);
                                    break;
                                }
                                case IN_GROUP: {
                                    this.fragment.binding.memberScroll.setVisibility(View.VISIBLE);
                                    List<FamilyMember> listOfMember = (List) members;
                                    Logger2.finish();
                                    Logger2.finish();

                                    ArrayList<FamilyMember> adults = new ArrayList<>();
                                    ArrayList<FamilyMember> children = new ArrayList<>();

                                    // Members are split by memberType, keeping list order within
                                    // each group. A type other than ADULT or CHILD is left out,
                                    // and a null memberType throws NullPointerException from the
                                    // switch.
                                    for (FamilyMember member : listOfMember) {
                                        switch (member.memberType) {
                                            case ADULT: {
                                                adults.add(member);
                                                break;
                                            }
                                            case CHILD: {
                                                children.add(member);
                                                break;
                                            }
                                        }
                                    }
                                    // Both containers are cleared first so a repeated success
                                    // value does not add member views on top of an earlier render.
                                    this.fragment.binding.adultContainer.removeAllViews();
                                    this.fragment.binding.childContainer.removeAllViews();

                                    this.fragment.addMembers(FamilyMemberType.ADULT, adults);
                                    this.fragment.addMembers(FamilyMemberType.CHILD, children);

                                    // The member section depends only on the child container. For
                                    // example, two adults and no children leaves it GONE, and one
                                    // child shows it whatever the adult count.
                                    if (this.fragment.binding.childContainer.getChildCount() == 0) {
                                        this.fragment.binding.memberSection.setVisibility(View.GONE);
                                    } else {
                                        this.fragment.binding.memberSection.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        case 1: {
                            // On error, the dialog is dismissed and the fragment shows the
                            // Resource's message.
                            this.fragment.ensureDialog().dismiss();
                            this.fragment.showMessage(stateData.message);
                            break;
                        }
                        case 2: {
                            this.fragment.ensureDialog().show();
                            break;
                        }
                        // On offline, only openLogin runs; the progress dialog keeps whatever
                        // state it had.
                        case 4: {
                            this.fragment.openLogin();
                            break;
                        }
                    }
                }
                break;
            }
            case 1: {
                Resource resource = (Resource) data;
                if (resource != null) {
                    switch (resource.status.ordinal()) {
                        case 0: {
                            this.fragment.ensureDialog().dismiss();
                            // After a successful action, the screen reloads through refreshFamily
                            // instead of using the action's result.
                            this.fragment.refreshFamily();
                            break;
                        }
                        case 1: {
                            this.fragment.ensureDialog().dismiss();
                            this.fragment.showMessage(resource.message);
                            break;
                        }
                        case 2: {
                            this.fragment.ensureDialog().show();
                            break;
                        }
                        case 4: {
                            this.fragment.openLogin();
                            break;
                        }
                    }
                }
                break;
            }
            // Every kind other than 0 and 1 lands here and behaves exactly as kind 1.
            default: {
                Resource resource = (Resource) data;
                if (resource != null) {
                    switch (resource.status.ordinal()) {
                        case 0: {
                            this.fragment.ensureDialog().dismiss();
                            this.fragment.refreshFamily();
                            break;
                        }
                        case 1: {
                            this.fragment.ensureDialog().dismiss();
                            this.fragment.showMessage(resource.message);
                            break;
                        }
                        case 2: {
                            this.fragment.ensureDialog().show();
                            break;
                        }
                        case 4: {
                            this.fragment.openLogin();
                            break;
                        }
                    }
                }
            }
        }
    }
}
