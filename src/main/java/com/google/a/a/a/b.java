package com.google.a.a.a;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.c.d;

final class b extends AdListener
{
  private final a a;
  private final d b;

  public b(a owner, d listener)
  {
    this.a = owner;
    this.b = listener;
  }

  @Override
  public void a()
  {
    this.b.d(this.a);
  }

  @Override
  public void onAdFailedToLoad(int paramInt)
  {
    this.b.a(this.a, paramInt);
  }

  @Override
  public void b()
  {
    this.b.a(this.a);
  }

  @Override
  public void c()
  {
    this.b.e(this.a);
    this.b.b(this.a);
  }

  @Override
  public void d()
  {
    this.b.c(this.a);
  }
}
