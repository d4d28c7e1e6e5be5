/*
 * Handles taps on dashboard campaign and course views, acting on the BookshelfData bound at
 * construction according to type. Course taps switch the library activity to tab 1 for ALL_BOOKS
 * and open event detail otherwise, while link taps open the campaign URL in the host. The default
 * branch joins a marathon through the API, sending progress and results to the view model's
 * ResultConsumer callbacks, and then records an analytics event; for a challenge it opens the URL
 * instead.
 */
package app.bookshelf4;

import android.view.View;

import app.bookshelf.ui.LibraryErrorParser;
import resource.Resource;
import app.library.ApiResultMapper;
import logging.Logger2;
import app.support.ReaderUtils;
import app.utils.AppHelper;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.dashboard.CampaignType;
import com.bratatro.mooservice.data.CourseType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public final class CampaignClickListener implements View.OnClickListener {
    /**
     * Cases 0 and 3 behave alike, as do cases 1, 2 and 4; any other value takes the marathon or
     * challenge branch.
     */
    public final int type;
    public final DashboardFragment host;
    public final BookshelfData campaign;

    public CampaignClickListener(DashboardFragment host, BookshelfData campaign, int type) {
        this.type = type;
        this.host = host;
        this.campaign = campaign;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
            {
                BookshelfData data = campaign;
                CourseType courseType = data.courseType;
                CourseType allBooks = CourseType.ALL_BOOKS;
                DashboardFragment dashboard = this.host;
                if (courseType == allBooks) {
                    ((LibraryActivity) dashboard.getActivity()).selectTab(1);
                } else {
                    dashboard.openEventDetail(data);
                }
                return;
            }
            case 1:
            {
                DashboardFragment dashboard1 = this.host;
                // getClass() throws NullPointerException if host is null, before openUrl is
                // reached.
                dashboard1.getClass();
                dashboard1.openUrl(campaign.url);
                return;
            }
            case 2:
            {
                DashboardFragment dashboard2 = this.host;
                dashboard2.getClass();
                dashboard2.openUrl(campaign.url);
                return;
            }
            case 3:
            {
                BookshelfData data = campaign;
                CourseType courseType = data.courseType;
                CourseType allBooks = CourseType.ALL_BOOKS;
                DashboardFragment dashboard = this.host;
                if (courseType == allBooks) {
                    ((LibraryActivity) dashboard.getActivity()).selectTab(1);
                } else {
                    dashboard.openEventDetail(data);
                }
                return;
            }
            case 4:
            {
                DashboardFragment dashboard1 = this.host;
                dashboard1.getClass();
                dashboard1.openUrl(campaign.url);
                return;
            }
            default:
            {
                BookshelfData data = campaign;
                // Campaign types other than MARATHON and CHALLENGE pass both tests below and do
                // nothing; campaignId and url may be null.
                CampaignType campaignType = data.campaignType;
                String url = data.url;
                String campaignId = data.campaignId;
                CampaignType marathonType = CampaignType.MARATHON;
                DashboardFragment dashboard = this.host;
                if (campaignType == marathonType) {
                    BookshelfViewModel viewModel = dashboard.viewModel2;
                    // Offline, no request is made, and Resource.notLoggedIn() goes
                    // to bookshelfResult.
                    if (!viewModel.session.isOnline()) {
                        viewModel.bookshelfResult.postValue(Resource.notLoggedIn());
                    } else {
                        LibraryErrorParser parser = viewModel.repository;
                        // Sends the join request on the io scheduler and maps the response through
                        // ApiResultMapper(2) with the campaign id. ResultConsumer 2 runs on
                        // subscription, and ResultConsumer 3 on success or 4 on error runs on the
                        // main thread.
                        parser.client.getMooService().getApi().postMarathonParticipation(campaignId).map(new ApiResultMapper(2, parser, campaignId)).subscribeOn(Schedulers.io()).doOnSubscribe(new ResultConsumer(viewModel, 2)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer(viewModel, 3), new ResultConsumer(viewModel, 4));
                    }
                    // The analytics event below is logged whether or not the device was online,
                    // but only when the analytics client exists.
                    Logger2.logInfo();
                    if (AppHelper.quantumGraphClient != null) {
                        try {
                            JSONObject object = new JSONObject();
                            // A failure while filling the JSON is printed, and the event is still
                            // logged with whatever fields were already put; the date is today in
                            // GMT as yyyy-MM-dd.
                            try {
                                if (campaignId != null) {
                                    object.put("join_marathon_id", campaignId);
                                }
                                if (url != null) {
                                    object.put("join_marathon_url", url);
                                }
                                object.put("join_marathon_date", ReaderUtils.formatDateWithPattern(ReaderUtils.getNowGmtIso(), "yyyy-MM-dd"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AppHelper.quantumGraphClient.logEvent("click_button_join_marathon", object);
                        } catch (Exception e) {
                            Logger2.logError();
                        }
                    }
                } else if (campaignType == CampaignType.CHALLENGE) {
                    dashboard.openUrl(url);
                }
                return;
            }
        }
    }
}
