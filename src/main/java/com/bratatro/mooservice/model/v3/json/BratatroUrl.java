/*
 * Holds five link strings that Jackson reads from JSON under the keys named in the annotations.
 * Each field has a getter named after it with no get prefix, and a conventional setter. toString
 * prints the values over two lines.
 */
package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, so extra keys in the
 * payload still parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroUrl {

    @JsonProperty("toc")
    private String toc;

    @JsonProperty("reader")
    private String reader;

    /**
     * The Java field is _license, but the annotation keeps the JSON key as "license". Code reads
     * it through license() and writes it through setLicense().
     */
    @JsonProperty("license")
    private String _license;

    @JsonProperty("epub")
    private String epub;

    @JsonProperty("audiobook")
    private String audiobook;



    public String toc() {
        return toc;
    }

    public String audiobook() {
        return audiobook;
    }

    public String epub() {
        return epub;
    }

    public String reader() {
        return reader;
    }

    public String license() { return _license; }


    public void setToc(String toc) {
        this.toc = toc;
    }


    public void setReader(String reader) {
        this.reader = reader;
    }


    public void setLicense(String _license) {
        this._license = _license;
    }


    public void setEpub(String epub) {
        this.epub = epub;
    }

    public void setAudiobook(String audiobook) {
        this.audiobook = audiobook;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("toc= ").append(toc).append(", reader= ").append(reader).append("\n")
                .append("license= ").append(_license).append(", epub").append(epub).append(", audiobook").append(audiobook).append("\n");

        return sb.toString();
    }
}
