package app.bookshelf4;

import com.bratatro.mooreader.library.dashboard.CampaignType;
import com.bratatro.mooservice.data.CourseType;

import java.util.List;

/**
 * A campaign (challenge or marathon) shown on the dashboard, with the books of its course.
 * Campaigns are sorted by expiresAt and createdAt (ISO strings); an event opens its marathon
 * bookshelf with its id, title, library item ids and course type.
 */
public final class BookshelfData {
    public final CampaignType campaignType;
    public final String campaignId;
    public final String code;
    public final String title;
    public final String countdown;
    public final String libraryItemIds;
    public final String url;
    public final CourseType courseType;
    public final boolean accepted;
    public final String createdAt;
    public final String expiresAt;
    public List books;

    public BookshelfData(CampaignType campaignType, String campaignId, String code, String title, String countdown, String libraryItemIds, String url, CourseType courseType, boolean accepted, String createdAt, String expiresAt) {
        this.campaignType = campaignType;
        this.campaignId = campaignId;
        this.code = code;
        this.title = title;
        this.countdown = countdown;
        this.libraryItemIds = libraryItemIds;
        this.url = url;
        this.courseType = courseType;
        this.accepted = accepted;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
    }
}
