/*
 * JSON:API model of a "peerages" resource holding a ranking list and a current level, both built
 * from BratatroPeerageItem entries.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("peerages")
public class BratatroPeerage extends BaseResource {

    public BratatroPeerage() {
    }

    @JsonProperty("rank") private List<BratatroPeerageItem> rank;

    @JsonProperty("level") private BratatroPeerageItem level;

    public BratatroPeerage(String id) {
        this.id = id;
    }

    public BratatroPeerageItem level() {
        return level;
    }

    public List<BratatroPeerageItem> rank() {
        return rank;
    }

    public void setLevel(BratatroPeerageItem level) {
        this.level = level;
    }

    public void setRank(List<BratatroPeerageItem> rank) {
        this.rank = rank;
    }

    @Override
    public String toString() {
        return "";
    }

}
