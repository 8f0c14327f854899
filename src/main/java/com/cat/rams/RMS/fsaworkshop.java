/*
 * Plain bean for one workshop of a field staff member, filled field by field by fsa_dashboard from
 * the workshop JSON.
 */
package com.cat.rams.RMS;

/**
 * One workshop of a field staff member, as listed by getfsaworkshops.
 */
public class fsaworkshop {
    private long id;
    /**
     * Only a setter exists, and fsa_dashboard never calls it, so the email stays null on workshops
     * built there.
     */
    private String email;
    private String name;
    private String phone;
    private String password;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
