/*
 * Holds one online image's address; it is Serializable so a list can travel as an Intent extra.
 */
package com.lorvefen.walllpaperapp.Model;

import java.io.Serializable;

public class ModelOnline implements Serializable {

    public String url;
}
