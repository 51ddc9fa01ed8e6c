/*
 * Carries one donor's name, email, contact number, blood group name, state and city as strings,
 * set together in the constructor and read back unchanged by the getters; no value is checked, so
 * null or empty strings pass straight through.
 */
package com.zalvotro.adapter;

public class DonorListBean {
    String full_name, email, contact_number, group_name, state, city;

    public DonorListBean(String full_name, String email, String contact_number, String group_name, String state, String city) {
        this.full_name = full_name;
        this.email = email;
        this.contact_number = contact_number;
        this.group_name = group_name;
        this.state = state;
        this.city = city;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getEmail() {
        return email;
    }

    public String getContact_number() {
        return contact_number;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }
}
