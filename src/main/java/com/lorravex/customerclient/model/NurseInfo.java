/*
 * Holds one person's profile as a flat set of public fields, plus two inner entity types for a
 * serving district and a serving hospital. Because the fields are public, the getters and setters
 * are only one of two routes to the same storage, and several fields can be reached only directly.
 * Both inner classes are non-static, so every instance is tied to an enclosing NurseInfo and is
 * serialized along with it. Some names differ only by case, such as phone and Phone or height and
 * Height, and each pair is two distinct fields.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NurseInfo implements Serializable{

    /**
     * Created eagerly, so a new NurseInfo never starts with a null serving_districts. The field
     * initializer can call new on the inner class because the enclosing instance already exists at
     * that point.
     */
    public ServingDistrictsEntity serving_districts = new ServingDistrictsEntity();

    /**
     * Non-static, so code outside NurseInfo must create it as nurseInfo.new
     * ServingHospitalsEntity(), and the new object keeps a hidden reference to that NurseInfo.
     */
    public class ServingHospitalsEntity implements Serializable{
        public int id;
        public String name;
        public String code;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }


    /**
     * Follows the same inner-class rule as ServingHospitalsEntity: each instance belongs to one
     * NurseInfo, and serializing it also writes that NurseInfo.
     */
    public class ServingDistrictsEntity implements Serializable{
        public int city_id;
        public int id;
        public String name;

        public int getCity_id() {
            return city_id;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setCity_id(int city_id) {
            this.city_id = city_id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public int age;
    public String user_id;
    /**
     * Lists such as care_specialty, care_type, certificate and train start null rather than empty,
     * so loops over them need a null check.
     */
    public ArrayList<String> care_specialty;
    public ArrayList<String> care_type;
    public ArrayList<String> certificate;
    public String character_description;
    public String detailed_address;
    public String gender;
    public String name;
    public String phone;
    /**
     * Kept as an int while most other values here are strings, so it defaults to 0 rather than
     * null.
     */
    public int created_at;
    public String grade;
    /**
     * Typed Object, so any value type may be stored, and readers must check the runtime type
     * before casting.
     */
    public Object rank;
    public String id_number;
    public String positive_rating;
    public String broker_id;
    public int nursing_experience_age;
    public String remark;
    /**
     * Object-typed and reached through getHeight and setHeight. The String field Height further
     * down is a separate field with no accessor.
     */
    public Object height;
    /**
     * Unlike serving_districts this starts null, and giving it a value needs an instance created
     * through a NurseInfo.
     */
    public ServingHospitalsEntity serving_hospitals;
    public ArrayList<String> train; //培训情况

    public String educational_background; //学历
    public String nation; //民族
    public String native_place; //籍贯
    public String Marriage; //婚姻状态
    public String Height; //身高
    public String Weight; //体重
    public String is_recommend; //是否推荐
    /**
     * A count kept as a String, so callers must parse it before any arithmetic.
     */
    public String service_count; //服务次数
    public String BloodType; //血型
    public String ChineseZodiacSigns; //生肖
    public String Constellation; //星座
    /**
     * Separate from the lowercase phone field. getPhone and setPhone read and write only phone, so
     * a value placed here is seen only through direct field access.
     */
    public String Phone;


    /**
     * The file name and the URL below are stored independently; setting one does not update the
     * other.
     */
    public String standard_photo_image_filename;

    public String standard_photo_image_url;

    public String work_state;
    public String service_price;
    public String language;  //语言

    public int getAge() {
        return age;
    }

    public String getBroker_id() {
        return broker_id;
    }

    public ArrayList<String> getCare_type() {
        return care_type;
    }

    public int getCreated_at() {
        return created_at;
    }

    public String getDetailed_address() {
        return detailed_address;
    }

    public String getGender() {
        return gender;
    }

    public String getGrade() {
        return grade;
    }

    /**
     * Returns the Object field height, not the String field Height.
     */
    public Object getHeight() {
        return height;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public String getNative_place() {
        return native_place;
    }

    /**
     * Reads only the lowercase phone field, never Phone.
     */
    public String getPhone() {
        return phone;
    }

    public String getPositive_rating() {
        return positive_rating;
    }

    public Object getRank() {
        return rank;
    }

    public String getRemark() {
        return remark;
    }

    public String getService_count() {
        return service_count;
    }

    public String getStandard_photo_image_url() {
        return standard_photo_image_url;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBroker_id(String broker_id) {
        this.broker_id = broker_id;
    }

    public void setCare_type(ArrayList<String> care_type) {
        this.care_type = care_type;
    }

    public void setCharacter_description(String character_description) {
        this.character_description = character_description;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public void setDetailed_address(String detailed_address) {
        this.detailed_address = detailed_address;
    }

    public void setEducational_background(String educational_background) {
        this.educational_background = educational_background;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setHeight(Object height) {
        this.height = height;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setNative_place(String native_place) {
        this.native_place = native_place;
    }

    public void setNursing_experience_age(int nursing_experience_age) {
        this.nursing_experience_age = nursing_experience_age;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPositive_rating(String positive_rating) {
        this.positive_rating = positive_rating;
    }

    public void setRank(Object rank) {
        this.rank = rank;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setService_count(String service_count) {
        this.service_count = service_count;
    }

    public void setStandard_photo_image_filename(String standard_photo_image_filename) {
        this.standard_photo_image_filename = standard_photo_image_filename;
    }

    public void setStandard_photo_image_url(String standard_photo_image_url) {
        this.standard_photo_image_url = standard_photo_image_url;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
