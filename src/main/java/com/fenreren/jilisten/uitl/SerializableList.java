/*
 * An ArrayList subtype with a fixed serialVersionUID, for passing a list as a Serializable value.
 */
package com.fenreren.jilisten.uitl;

import java.util.ArrayList;

/**
 * 可序列化的列表
 */
public class SerializableList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;
}
