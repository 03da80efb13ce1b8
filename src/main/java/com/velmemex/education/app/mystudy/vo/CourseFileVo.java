/*
 * Holds a course's file link and lore link, each in a general form and an app-specific form, and
 * picks which one to use; the chosen values are also kept in public fields.
 */
package com.velmemex.education.app.mystudy.vo;

import com.velmemex.education.vo.BaseVo;

public class CourseFileVo extends BaseVo {
    public String file_url;
    public String app_file_url;
    public String lore_url;
    public String app_lore_url;


    /**
     * Prefers app_file_url when it is non-null and contains "http" anywhere, otherwise file_url,
     * which may itself be null; an empty app_file_url falls back too. The result is also written
     * to final_file.
     */
    public String getFinal_file() {
        if (app_file_url != null && app_file_url.contains("http")) {
            final_file = app_file_url;
        } else {
            final_file = file_url;
        }
        return final_file;
    }

    /**
     * Makes the same choice for the lore link and stores it in final_lore.
     */
    public String getFinal_lore() {
        if (app_lore_url != null && app_lore_url.contains("http")) {
            final_lore = app_lore_url;
        } else {
            final_lore = lore_url;
        }
        return final_lore;
    }

    public String final_file;
    public String final_lore;

    @Override
    public String toString() {
        return "CourseFileVo{" +
                "file_url='" + file_url + '\'' +
                ", app_file_url='" + app_file_url + '\'' +
                ", lore_url='" + lore_url + '\'' +
                ", app_lore_url='" + app_lore_url + '\'' +
                '}';
    }
}
