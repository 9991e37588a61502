package org.openapitools.client.models

/*
 * Bodies and nested types that DefaultApi names but that no caller in the app builds or reads:
 * they carry no fields here.
 */
class CommentRequest
class CreatePostRequest
class ImpressionRequest
class ModerationRequest
class ModerationRule
class SubscribeRequest
class SubscriptionPlan
class SyncUserRequest
class UserBanRequest
class StoreInfo
class PageableObject
class SortObject
class Post
class AuthorInfo
