package app.bookshelf4;

import com.bratatro.mooreader.library.dashboard.CampaignType;
import com.bratatro.mooservice.data.CourseType;

/**
 * A campaign or event shown on the dashboard. Campaigns are sorted by expiresAt and createdAt
 * (ISO strings); an event opens its marathon bookshelf with its id, name, book ids and course type.
 */
public final class BookshelfData {
    public String campaignId;
    public CampaignType campaignType;
    public String url;
    public String title;
    public String imageUrl;
    public String category;
    public String createdAt;
    public String expiresAt;
    public CampaignType eventType;
    public String eventId;
    public String eventName;
    public String bookIds;
    public CourseType courseType;
}
