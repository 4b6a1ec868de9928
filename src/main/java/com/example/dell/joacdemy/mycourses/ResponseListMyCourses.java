/*
 * Gson model of the signed-in user's course list. Each entry holds a sub-course id and, two levels
 * down, the sub-course name, its course name and that course's teacher.
 */
package com.example.dell.joacdemy.mycourses;

import java.util.List;

/**
 * Reply of auth/user/courses.
 */
public class ResponseListMyCourses {
    private List<UserCoursesBean> user_courses;

    public List<UserCoursesBean> getUser_courses() {
        return user_courses;
    }

    public static class UserCoursesBean {
        // A primitive int: it goes into the "courseID" extra that MyCourses reads with getIntExtra.
        private int sub_courses_id;
        /**
         * Any level of this chain may be null if the reply leaves it out, and none of the getters
         * check for that.
         */
        private MasterSubCourseBean master_sub_course;

        public int getSub_courses_id() {
            return sub_courses_id;
        }

        public MasterSubCourseBean getMaster_sub_course() {
            return master_sub_course;
        }

        public static class MasterSubCourseBean {
            private String name;
            private MasterCourseBean master_course;

            public String getName() {
                return name;
            }

            public MasterCourseBean getMaster_course() {
                return master_course;
            }

            public static class MasterCourseBean {
                private String course_name;
                private TeacherBean teacher;

                public String getCourse_name() {
                    return course_name;
                }

                public TeacherBean getTeacher() {
                    return teacher;
                }

                /**
                 * A class of its own, separate from ResponseClasses.CoursesBean.TeacherBean,
                 * though both hold only a name.
                 */
                public static class TeacherBean {
                    private String name;

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}
