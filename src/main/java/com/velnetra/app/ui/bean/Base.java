/*
 * Empty abstract base that gives its bean subclasses Serializable through inheritance.
 */
package com.velnetra.app.ui.bean;

import java.io.Serializable;

public abstract class Base implements Serializable {

}
