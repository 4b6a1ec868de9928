package com.example.dell.joacdemy.searchpaper;

import com.example.dell.joacdemy.mycourses.ResponseMyCourseContent;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of files/search. The rows carry name and file_path, as course files do, so ListPaper
 * shows them with RecyclerAdapterFile.
 */
public class FileSearchResponse {
    private FilesBean files;

    public FilesBean getFiles() {
        return files;
    }

    public static class FilesBean implements Serializable {
        private List<ResponseMyCourseContent.CourseFilesBean> data;

        public List<ResponseMyCourseContent.CourseFilesBean> getData() {
            return data;
        }
    }
}
