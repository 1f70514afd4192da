package com.ralsavia.reader.model;

public final class ModelMembersInjector implements b.a_2<AppConfig> {
  private final javax.a.a_2<IssueModel2> modelProvider;

  public ModelMembersInjector(javax.a.a_2<IssueModel2> model) {
    assert model != null;
    this.modelProvider = model;
  }

  /**
   * Rejects a null target with NullPointerException; otherwise asks the provider for a value on
   * each call and assigns it to issueModel.
   */
  @Override
  public void a(AppConfig appConfig) {
    if (appConfig == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      appConfig.issueModel = modelProvider.b();
    }
  }

  public static b.a_2<AppConfig> create(javax.a.a_2<IssueModel2> model) {
    return new ModelMembersInjector(model);
  }
}
