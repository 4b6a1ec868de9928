/*
 * Gson model of a course-list reply: a list of courses, each with its name, teacher, section and
 * sub-courses, and each sub-course with an id, a name and a price. The classes have only getters,
 * so Gson fills the private fields by reflection, and those field names must match the JSON keys.
 */
package com.example.dell.joacdemy.classes;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the courses/... routes; ListCategoryClasses renames each list key to "tawjihi_courses"
 * first. The beans travel in bundles, so they are Serializable.
 */
public class ResponseClasses {
    /**
     * Null when the reply has no such key, and the getter returns it unchanged, so callers must
     * check it before they iterate.
     */
    private List<CoursesBean> tawjihi_courses;

    public List<CoursesBean> getCourses() {
        return tawjihi_courses;
    }

    public static class CoursesBean implements Serializable {
        private int id;
        private String course_name;
        private TeacherBean teacher;
        private SectionBean section;
        private List<SubCoursesBean> sub_courses;

        public String getCourse_name() {
            return course_name;
        }

        public TeacherBean getTeacher() {
            return teacher;
        }

        public SectionBean getSection() {
            return section;
        }

        public List<SubCoursesBean> getSub_courses() {
            return sub_courses;
        }

        public static class TeacherBean implements Serializable {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class SectionBean implements Serializable {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class SubCoursesBean implements Serializable {
            private int id;
            private String name;
            /**
             * Kept as text because Gson reads a JSON string here, and this class does no
             * arithmetic on it.
             */
            private String price;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
