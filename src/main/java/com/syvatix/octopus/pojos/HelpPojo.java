/*
 * Help post with ID, title, information and created_at strings and a boolean Status, each read and
 * written directly.
 */
package com.syvatix.octopus.pojos;

/**
 * Unlike the other pojos here, this class is not Serializable, so it cannot be put into an Intent
 * or Bundle as a Serializable extra.
 */
public class HelpPojo {
    String PostID, Post_Title, Post_Information, created_at;
    boolean Status;

    public String getPostID() {
        return PostID;
    }

    public void setPostID(String postID) {
        PostID = postID;
    }

    public String getPost_Title() {
        return Post_Title;
    }

    public void setPost_Title(String post_Title) {
        Post_Title = post_Title;
    }

    public String getPost_Information() {
        return Post_Information;
    }

    public void setPost_Information(String post_Information) {
        Post_Information = post_Information;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }
}
