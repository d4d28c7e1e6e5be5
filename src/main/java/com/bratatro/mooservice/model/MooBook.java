package com.bratatro.mooservice.model;

import com.bratatro.mooservice.data.Language;
import com.bratatro.mooservice.data.State;

import java.util.List;

public class MooBook extends MooFile {
    public String                  identifier;
    public Language                language;
    public String                  productType;
    public String                  publishedAt;
    public String                  description;
    public String                  story;
    public List<MooPrice>          prices;
    public String                  categoryUrl;
    public String                  apLink;
    public String                  permalinkUrl;
    public String                  latestVersion;
    public String subTitle;
    public State status;
    /**
     * The other flags and counts start at false, zero or null.
     */
    public boolean                  allowTTS = true;  // 預設可朗讀
    public long                     count;
    public String                   category;
    public boolean                  isNew     = false;
    public String                   subscriptionId;
    public String                   subscriptionName;
    public String                   unlimitedTypeId;
    public String                   unlimitedItemId;
    public String                   unit;

    /**
     * The file type is fixed to Book, so fileType() separates books from documents.
     */
    public MooBook() {
        super(FileType.Book);
    }

}
