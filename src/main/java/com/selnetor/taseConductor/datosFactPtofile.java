/*
 * Carries one invoice profile as sixteen public strings. The constructor sets all of them
 * together, and getters and setters read or replace them one at a time. No method checks or
 * converts a value, so nulls and empty strings pass through as given.
 */
package com.selnetor.taseConductor;

import androidx.annotation.Keep;

@Keep
public class datosFactPtofile {

    /**
     * The fields are public, so callers can skip the accessors; the getters and setters add no
     * logic of their own.
     */
    public String invoiceprofile;
    public String name;
    public String rfc;
    public String razon;
    public String calle;
    public String nume;
    public String numi;
    public String colonia;
    public String cp;
    public String municipio;
    public String ciudad;
    public String estado;
    public String email_alt;
    public String formapago;
    public String usocfdi;

    public String tipofact;

    /**
     * Each parameter goes to the field of the same name, except email_co, which is stored in
     * email_alt and read back through getEmail_alt.
     */
    @Keep
    public datosFactPtofile(String invoiceprofile, String name,String rfc,String razon,String calle,String nume,String numi,String  colonia,String cp,String municipio,String ciudad,String estado,String email_co,String formapago,String usocfdi,String tipofact)
    {
        this.invoiceprofile = invoiceprofile;
        this.name = name;
        this.rfc = rfc;
        this.razon= razon;
        this.calle=calle;
        this.nume=nume;
        this.numi=numi;
        this.colonia=colonia;
        this.cp=cp;
        this.municipio=municipio;
        this.ciudad=ciudad;
        this.estado=estado;
        this.email_alt=email_co;
        this.formapago=formapago;
        this.usocfdi=usocfdi;
        this.tipofact=tipofact;
    }

    /**
     * Getters return the stored reference unchanged, null included.
     */
    public String getInvoiceprofile() {
        return invoiceprofile;
    }

    public String getName() {
        return name;
    }

    public String getRfc() {
        return rfc;
    }

    public String getRazon() {
        return razon;
    }

    public String getCalle() {
        return calle;
    }

    public String getNume() {
        return nume;
    }

    public String getNumi() {
        return numi;
    }

    public String getColonia() {
        return colonia;
    }

    public String getCp() {
        return cp;
    }

    public String getMunicipio() {
        return municipio;
    }

    public String getCiudad() {
        return ciudad;
    }

    public String getEstado() {
        return estado;
    }

    public String getEmail_alt() {
        return email_alt;
    }

    public String getFormapago() {
        return formapago;
    }

    public String getUsocfdi() {
        return usocfdi;
    }

    public String getTipofact() {
        return tipofact;
    }

    public void setInvoiceprofile(String invoiceprofile) {
        this.invoiceprofile = invoiceprofile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public void setRazon(String razon) {
        this.razon = razon;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public void setNume(String nume) {
        this.nume = nume;
    }

    public void setNumi(String numi) {
        this.numi = numi;
    }

    public void setColonia(String colonia) {
        this.colonia = colonia;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    /**
     * This setter writes the same field that the constructor's email_co argument filled.
     */
    public void setEmail_alt(String email_alt) {
        this.email_alt = email_alt;
    }

    public void setFormapago(String formapago) {
        this.formapago = formapago;
    }

    public void setUsocfdi(String usocfdi) {
        this.usocfdi = usocfdi;
    }

    public void setTipofact(String tipofact) {
        this.tipofact = tipofact;
    }
}
