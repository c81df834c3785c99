/*
 * Plain data holder that Gson fills by field name; the annotated fields read the JSON keys id,
 * date and HospitalCrdClnks.
 */
package com.ralvatro.asterams;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Post{
    public String title;
    public String url;
    public String body;
    public String author;
    public List tags;
    @SerializedName("id")
    public long ID;
    @SerializedName("date")
    public Date dateCreated;
    @SerializedName("HospitalCrdClnks")
    public String DepId;
    public String DepName;
}
