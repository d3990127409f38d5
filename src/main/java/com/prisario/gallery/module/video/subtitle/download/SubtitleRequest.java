/*
 * Describes a subtitle search for one video and turns it into parameter maps, one per requested
 * language. buildHashQuery identifies the video by byte size and a content hash from MovieHasher.
 * buildQueryParams uses the free-text query instead. Setters return this so a request can be built
 * in one chain. Only image, languages and query survive parcelling; title is not written.
 */
package com.prisario.gallery.module.video.subtitle.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.country.Language;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubtitleRequest implements Parcelable {
    private String title;
    private ImageEntity image;
    private List<Language> languages;
    private String query;

    public SubtitleRequest() {

    }

    /**
     * title is not read here because writeToParcel does not write it, so it is null after a round
     * trip.
     */
    protected SubtitleRequest(Parcel in) {
        image = in.readParcelable(ImageEntity.class.getClassLoader());
        languages = in.createTypedArrayList(Language.CREATOR);
        query = in.readString();
    }

    public static final Creator<SubtitleRequest> CREATOR = new Creator<SubtitleRequest>() {
        @Override
        public SubtitleRequest createFromParcel(Parcel in) {
            return new SubtitleRequest(in);
        }

        @Override
        public SubtitleRequest[] newArray(int size) {
            return new SubtitleRequest[size];
        }
    };

    /**
     * Builds one map per language, each carrying the same size and hash. For example, two
     * languages give two maps that differ only in sublanguageid. It returns null instead of a list
     * when the file is too small or hashing fails. This means image and languages must be set
     * first.
     */
    public ArrayList<HashMap<String, String>> buildHashQuery() {
        File file = new File(image.getDataPath());
        long length = file.length();
        // Files of 153600 bytes or less are rejected before any hashing, so a 150000-byte file
        // yields null.
        if (length <= 153600) {
            return null;
        }
        ArrayList<HashMap<String, String>> queries = new ArrayList<>();
        String fileSize = String.valueOf(length);
        // Hashing happens once and is shared by every language entry.
        String hash = MovieHasher.computeHash(file);
        if (hash == null) {
            return null;
        }

        for (Language language : languages) {
            HashMap<String, String> params = new HashMap<>();
            params.put("sublanguageid", language.getCode());
            params.put("moviebytesize", fileSize);
            params.put("moviehash", hash);
            queries.add(params);
        }

        return queries;
    }

    /**
     * Never returns null. An empty language list gives an empty list, and a null query is stored
     * as a null value.
     */
    public ArrayList<HashMap<String, String>> buildQueryParams() {
        ArrayList<HashMap<String, String>> queries = new ArrayList<>();
        for (Language language : languages) {
            HashMap<String, String> params = new HashMap<>();
            params.put("sublanguageid", language.getCode());
            params.put("query", query);
            queries.add(params);
        }
        return queries;
    }

    public String getTitle() {
        return title;
    }

    public ImageEntity getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SubtitleRequest setLanguages(List<Language> languages) {
        this.languages = languages;
        return this;
    }

    /**
     * Equality looks only at image and query. Two requests that differ in title or languages
     * compare equal.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        SubtitleRequest request = (SubtitleRequest) object;
        ImageEntity ownImage = image;
        if (ownImage != null ? !ownImage.equals(request.image) : request.image != null) {
            return false;
        }
        String ownQuery = query;
        String otherQuery = request.query;
        return ownQuery != null ? ownQuery.equals(otherQuery) : otherQuery == null;
    }

    public SubtitleRequest setQuery(String query) {
        this.query = query;
        return this;
    }

    public SubtitleRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    public SubtitleRequest setImage(ImageEntity imageEntity) {
        image = imageEntity;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The written order (image, typed language list, query) must match the Parcel constructor.
        dest.writeParcelable(image, flags);
        dest.writeTypedList(languages);
        dest.writeString(query);
    }
}
