package com.prilatia.ovu.client.android.publics.foundation
