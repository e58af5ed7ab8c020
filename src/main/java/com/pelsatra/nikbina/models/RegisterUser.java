/*
 * Body of the register request, and also of the profile edit request, which builds an empty
 * instance and sets only the two name fields. Gson leaves null fields out of the JSON, so an edit
 * sends just {"fName": ..., "lName": ...}. The name keys match the ones User is read with.
 */
package com.pelsatra.nikbina.models;

public class RegisterUser {
    private String nationalcode;
    private String email;
    private String password;
    private String fName;
    private String lName;
    private String mobile;
    private String passwordconfirm;
    private String address;

    public RegisterUser() {
    }

    /**
     * The argument order is the one the register screen uses: national code first, then email and
     * password, the two names, the mobile number, the repeated password and the address field's
     * text.
     */
    public RegisterUser(String nationalcode, String email, String password, String fName, String lName,
                        String mobile, String passwordconfirm, String address) {
        this.nationalcode = nationalcode;
        this.email = email;
        this.password = password;
        this.fName = fName;
        this.lName = lName;
        this.mobile = mobile;
        this.passwordconfirm = passwordconfirm;
        this.address = address;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    public void setLName(String lName) {
        this.lName = lName;
    }
}
