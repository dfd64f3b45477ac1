/*
 * Empty AppCompatActivity subclass that adds no behaviour of its own.
 */
package com.evrinor.web.activity;

import android.support.v7.app.AppCompatActivity;

public class QuQuBaseActivity extends AppCompatActivity{

}
