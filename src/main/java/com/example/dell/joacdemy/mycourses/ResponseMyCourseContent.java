/*
 * Gson model of one course's content: a kind, a message, the course list and the course files.
 * Class groups hold recorded classes with playback addresses, while BrainCert groups hold classes
 * described only by id, title, status and iframe_links. GetClassesBean has setters for exactly
 * those four fields and a BrainCert flag, so a BrainCert class can be copied into it and shown in
 * one list with the recorded classes.
 */
package com.example.dell.joacdemy.mycourses;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of auth/user/course/content/{id}: entry 0 of course holds the class groups, entry 1 the
 * BrainCert groups.
 */
public class ResponseMyCourseContent {
    private String course_kind;
    private String message;
    /**
     * Read by position. A reply with a single entry has no BrainCert groups, so code that reads
     * entry 1 must check size() first.
     */
    private List<CourseBean> course;
    private List<CourseFilesBean> course_files;

    public String getCourse_kind() {
        return course_kind;
    }

    public String getMessage() {
        return message;
    }

    public List<CourseBean> getCourse() {
        return course;
    }

    public List<CourseFilesBean> getCourse_files() {
        return course_files;
    }

    public static class CourseBean {
        private List<ClassGroupsBean> class_groups;
        private List<ClassGroupsBraincertBean> class_groups_braincert;

        public List<ClassGroupsBean> getClass_groups() {
            return class_groups;
        }

        public List<ClassGroupsBraincertBean> getClass_groups_braincert() {
            return class_groups_braincert;
        }

        public static class ClassGroupsBean {
            private int id;
            private String title;
            /**
             * Null when the key is absent, or empty when the group has no classes.
             */
            private List<GetClassesBean> get_classes;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public List<GetClassesBean> getGet_classes() {
                return get_classes;
            }

            public static class GetClassesBean {
                private int id;
                private String title;
                /**
                 * Free text from the server. setStatus lets a copied BrainCert class keep the
                 * status of its source.
                 */
                private String status;
                /**
                 * Neither recording address has a setter, so on a GetClassesBean built by copying
                 * a BrainCert class, both stay null.
                 */
                private String recording_url;
                private String recording_url_m3u8;
                private String iframe_links;
                // Set only on the copies MyCourses makes of BrainCert classes.
                boolean isBrainCert;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public String getRecording_url() {
                    return recording_url;
                }

                public String getRecording_url_m3u8() {
                    return recording_url_m3u8;
                }

                public String getIframe_links() {
                    return iframe_links;
                }

                public void setIframe_links(String iframe_links) {
                    this.iframe_links = iframe_links;
                }

                public void setBrainCert(boolean brainCert) {
                    isBrainCert = brainCert;
                }
            }
        }

        public static class ClassGroupsBraincertBean {
            private int id;
            private List<GetClassesBraincertBean> get_classes_braincert;

            public int getId() {
                return id;
            }

            public List<GetClassesBraincertBean> getGet_classes_braincert() {
                return get_classes_braincert;
            }

            /**
             * Its four fields are exactly the ones GetClassesBean can take through setters, so
             * copying one into a GetClassesBean loses nothing.
             */
            public static class GetClassesBraincertBean {
                private int id;
                private String title;
                private String status;
                private String iframe_links;

                public int getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getStatus() {
                    return status;
                }

                public String getIframe_links() {
                    return iframe_links;
                }
            }
        }
    }

    /**
     * A downloadable file; paper search results reuse it, so it is Serializable.
     */
    public static class CourseFilesBean implements Serializable {
        /**
         * Gson leaves both fields null when their keys are missing, and nothing in this class
         * checks them.
         */
        private String name;
        private String file_path;

        public String getName() {
            return name;
        }

        public String getFile_path() {
            return file_path;
        }
    }
}
