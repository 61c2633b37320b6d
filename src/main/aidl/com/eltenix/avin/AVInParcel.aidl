package com.eltenix.avin;

parcelable AVInParcel;
