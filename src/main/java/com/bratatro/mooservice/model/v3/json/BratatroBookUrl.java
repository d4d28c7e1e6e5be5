package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Adds publications and webpage links to BratatroUrl. Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroBookUrl extends BratatroUrl {
    @JsonProperty("publications")
    private String publications;

    @JsonProperty("webpage")
    private String webPage;

    public String getPublications() {
        return this.publications;
    }
    public void setPublications(String publications) {
        this.publications = publications;
    }

    public void setWebPage(String webPage) {
        this.webPage = webPage;
    }

    /**
     * Lists webPage before publications. Either one prints as null when unset, e.g.
     * BratatroBookUrl{webPage='null', publications='x'}.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BratatroBookUrl{webPage='");
        builder.append(this.webPage);
        builder.append('\'');
        builder.append(", publications='");
        builder.append(this.publications);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }

    public String webPage() {
        return this.webPage;
    }
}
