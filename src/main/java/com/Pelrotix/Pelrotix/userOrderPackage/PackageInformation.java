/*
 * Plain holder of one order package: identifier, name, integer price and image address, all public
 * and changeable.
 */
package com.Pelrotix.Pelrotix.userOrderPackage;

public class PackageInformation
{
    public String ID;
    public String Name;
    public int Price;
    public String URLofImage;

    public PackageInformation(String ID, String Name, int Price, String URLofImage) {
        this.ID = ID;
        this.Name = Name;
        this.Price = Price;
        this.URLofImage = URLofImage;
    }
}
